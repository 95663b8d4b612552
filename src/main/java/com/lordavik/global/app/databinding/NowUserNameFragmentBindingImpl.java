/*
 * Binding for the name edit screen: it finds six views by id, hands five of them to the base
 * class, and binds no data. Its one dirty bit only drives the rebind cycle: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package com.lordavik.global.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;

public class NowUserNameFragmentBindingImpl extends NowUserNameFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These slot numbers must match the constructor's casts; slot 3, for example, must be the
    // EditText.
    sViewsWithIds.put(R.id.bg_editName_back, 1);
    sViewsWithIds.put(R.id.tv_editName_save, 2);
    sViewsWithIds.put(R.id.et_editName, 3);
    sViewsWithIds.put(R.id.img_editName_delete, 4);
    sViewsWithIds.put(R.id.tv_editName_tip, 5);
  }
  // views
  @NonNull
  private final View mboundView0;

  public NowUserNameFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 slots: the root in slot 0 plus the five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private NowUserNameFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields, so there is nothing to observe and onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (EditText) bindings[3]
        , (ImageView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[5]
        );
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to write, binding only clears the bit, so hasPendingBindings stays false until
    // invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
