/*
 * Data-binding mapper for five layouts. getDataBinder turns an R.layout id into a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding
 * class. getLayoutId does the reverse lookup from a tag string to an R.layout id, and
 * convertBrIdToString maps BR ids to names. The lookup tables are static and filled once in static
 * initializers, and collectDependencies adds the base adapters mapper alongside this one.
 */
package com.lordavik.global.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.databinding.NowAccountSecurityFragmentBindingImpl;
import com.lordavik.global.app.databinding.NowChangePhoneDialogBindingImpl;
import com.lordavik.global.app.databinding.NowUserCenterFragmentBindingImpl;
import com.lordavik.global.app.databinding.NowUserEditFragmentBindingImpl;
import com.lordavik.global.app.databinding.NowUserNameFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NOWACCOUNTSECURITYFRAGMENT = 1;

  private static final int LAYOUT_NOWUSERCENTERFRAGMENT = 2;

  private static final int LAYOUT_NOWUSEREDITFRAGMENT = 3;

  private static final int LAYOUT_NOWUSERNAMEFRAGMENT = 4;

  private static final int LAYOUT_NOWCHANGEPHONEDIALOG = 5;

  /**
   * Keys are generated R.layout ids and values are the local constants 1 to 5, sized for the five
   * entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordavik.global.app.R.layout.now_account_security_fragment, LAYOUT_NOWACCOUNTSECURITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordavik.global.app.R.layout.now_user_center_fragment, LAYOUT_NOWUSERCENTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordavik.global.app.R.layout.now_user_edit_fragment, LAYOUT_NOWUSEREDITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordavik.global.app.R.layout.now_user_name_fragment, LAYOUT_NOWUSERNAMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lordavik.global.app.R.layout.now_change_phone_dialog, LAYOUT_NOWCHANGEPHONEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Converts a generated R.layout id to one of the local constants 1 to 5.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for a missing key, so any layout not listed here falls through
    // to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view inflated from one of these layouts is expected to carry its tag string, and a
      // missing tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NOWACCOUNTSECURITYFRAGMENT: {
          // The tag must match exactly, e.g. a now_user_center_fragment view tagged
          // "layout/now_user_center_fragment_0" gets a NowUserCenterFragmentBindingImpl, while any
          // other tag throws IllegalArgumentException.
          if ("layout/now_account_security_fragment_0".equals(tag)) {
            return new NowAccountSecurityFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for now_account_security_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NOWUSERCENTERFRAGMENT: {
          if ("layout/now_user_center_fragment_0".equals(tag)) {
            return new NowUserCenterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for now_user_center_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NOWUSEREDITFRAGMENT: {
          if ("layout/now_user_edit_fragment_0".equals(tag)) {
            return new NowUserEditFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for now_user_edit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NOWUSERNAMEFRAGMENT: {
          if ("layout/now_user_name_fragment_0".equals(tag)) {
            return new NowUserNameFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for now_user_name_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NOWCHANGEPHONEDIALOG: {
          if ("layout/now_change_phone_dialog_0".equals(tag)) {
            return new NowChangePhoneDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for now_change_phone_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a listed layout ends at return null once views[0] has a
      // tag.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both yield 0; for example "layout/other_0" is absent from the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 or 1, so callers receive null rather
    // than an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialized on first access to their sKeys, so these tables are
   * built only when a lookup needs them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "user");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings checked in getDataBinder, and values are the R.layout ids
     * they belong to.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/now_account_security_fragment_0", com.lordavik.global.app.R.layout.now_account_security_fragment);
      sKeys.put("layout/now_user_center_fragment_0", com.lordavik.global.app.R.layout.now_user_center_fragment);
      sKeys.put("layout/now_user_edit_fragment_0", com.lordavik.global.app.R.layout.now_user_edit_fragment);
      sKeys.put("layout/now_user_name_fragment_0", com.lordavik.global.app.R.layout.now_user_name_fragment);
      sKeys.put("layout/now_change_phone_dialog_0", com.lordavik.global.app.R.layout.now_change_phone_dialog);
    }
  }
}
