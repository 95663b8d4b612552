/*
 * Binding for the user edit screen. The constructor maps 17 view slots into the base class fields,
 * setUser records a dirty bit and requests a rebind, and executeBindings later copies four
 * SelfInfo strings into their views. Dirty bits are read and cleared under the object lock, so a
 * setter that runs on another thread during binding is kept for the next pass.
 */
package com.lordavik.global.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

/**
 * Binds user.name, user.birthday, user.signature and user.desc into their fields. Every view is
 * found by id; the root is slot 0.
 */
public class NowUserEditFragmentBindingImpl extends NowUserEditFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers index the array from mapBindings, and the constructor casts each slot to a view
    // type. A number here and its cast there must agree.
    sViewsWithIds.put(R.id.ly_topbar, 1);
    sViewsWithIds.put(R.id.scrollView, 2);
    sViewsWithIds.put(R.id.bg_edit_avatar, 3);
    sViewsWithIds.put(R.id.bg_edit_editAvatar, 4);
    sViewsWithIds.put(R.id.img_edit_camera, 5);
    sViewsWithIds.put(R.id.img_edit_editAvatar_info, 6);
    sViewsWithIds.put(R.id.tv_edit_editAvatar, 7);
    sViewsWithIds.put(R.id.tv_edit_list_name, 8);
    sViewsWithIds.put(R.id.tv_edit_list_name_content, 9);
    sViewsWithIds.put(R.id.item_gender, 10);
    sViewsWithIds.put(R.id.tv_gender, 11);
    sViewsWithIds.put(R.id.img_edit_list_sex_info, 12);
    sViewsWithIds.put(R.id.item_birthday, 13);
    sViewsWithIds.put(R.id.tv_birthday, 14);
    sViewsWithIds.put(R.id.et_signature, 15);
    sViewsWithIds.put(R.id.et_desc, 16);
  }
  // views
  @NonNull
  private final View mboundView0;

  public NowUserEditFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 covers slots 0 to 16, with slot 0 being the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private NowUserEditFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields: nothing observable is tracked, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (View) bindings[4]
        , (EditText) bindings[16]
        , (EditText) bindings[15]
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[12]
        , (LinearLayout) bindings[13]
        , (LinearLayout) bindings[10]
        , (View) bindings[1]
        , (ScrollView) bindings[2]
        , (TextView) bindings[14]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (EditText) bindings[9]
        , (TextView) bindings[11]
        );
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag stores this binding on the root view, so it can be found from the view later.
    setRootTag(root);
    // Sets bit 0x2, which falls inside the 0x3 mask, so the first pass writes the views even
    // before any user is set. With no user, all four views get null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces any pending bits, but 0x2 alone still passes the 0x3 test.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 1 maps to user; other ids return false and store nothing.
    if (1 == variableId) {
      setUser((SelfInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUser(@Nullable SelfInfo User) {
    this.mUser = User;
    synchronized(this) {
      // The OR keeps an already pending 0x2 until executeBindings clears both bits.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset under the lock. A setUser during this pass sets a fresh bit and gets
      // its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.lordavik.global.app.module.usercenter.data.bean.SelfInfo user = mUser;
    java.lang.String userName = null;
    java.lang.String userBirthday = null;
    java.lang.String userSignature = null;
    java.lang.String userDesc = null;

    // 0x1 and 0x2 lead to the same reads; a null user leaves all four strings null.
    if ((dirtyFlags & 0x3L) != 0) {
        if (user != null) {
          // read user.name
          userName = user.getName();
          // read user.birthday
          userBirthday = user.getBirthday();
          // read user.signature
          userSignature = user.getSignature();
          // read user.desc
          userDesc = user.getDesc();
        }
    }
    // Same mask as the reads, so the views are written exactly when the values were read.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.etDesc, userDesc);
      TextViewBindingAdapter.setText(this.etSignature, userSignature);
      TextViewBindingAdapter.setText(this.tvBirthday, userBirthday);
      TextViewBindingAdapter.setText(this.tvEditListNameContent, userName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
      flag 1 (0x2L): null
    flag mapping end*/
}
