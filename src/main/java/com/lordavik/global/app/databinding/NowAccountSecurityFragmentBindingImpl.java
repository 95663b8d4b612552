/*
 * Binds the account security layout: it finds every view once, keeps the current SelfInfo, and
 * copies the user's phone number into four text views that have no fields in the base class.
 * setUser and invalidateAll set bits in mDirtyFlags under the instance lock and then request a
 * rebind. executeBindings later takes and clears those bits, and writes text only when bit 0x1 or
 * 0x2 was set. No observable fields are watched, so a change inside a SelfInfo reaches the screen
 * only after setUser or invalidateAll is called again.
 */
package com.lordavik.global.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

public class NowAccountSecurityFragmentBindingImpl extends NowAccountSecurityFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings builds. Slots 0 to 4 are not
   * listed because those views are found by their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.bg_title, 5);
    sViewsWithIds.put(com.bratelor.dls.marble.baseui.R.id.tv_title, 6);
    sViewsWithIds.put(R.id.bg_back, 7);
    sViewsWithIds.put(R.id.img_back, 8);
    sViewsWithIds.put(R.id.tv_save, 9);
    sViewsWithIds.put(R.id.bg_group, 10);
    sViewsWithIds.put(R.id.bg_phoneNum, 11);
    sViewsWithIds.put(R.id.tv_phoneNum, 12);
    sViewsWithIds.put(R.id.bg_password, 13);
    sViewsWithIds.put(R.id.tv_password, 14);
    sViewsWithIds.put(R.id.bg_wechat, 15);
    sViewsWithIds.put(R.id.tv_wechat, 16);
    sViewsWithIds.put(R.id.bg_mailbox, 17);
    sViewsWithIds.put(R.id.tv_mailbox, 18);
    sViewsWithIds.put(R.id.line, 19);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;
  @NonNull
  private final TextView mboundView4;

  public NowAccountSecurityFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 20 is the size of the bindings array, one slot for each index from 0 to 19 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private NowAccountSecurityFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[7]
        , (View) bindings[10]
        , (View) bindings[17]
        , (View) bindings[13]
        , (View) bindings[11]
        , (View) bindings[5]
        , (View) bindings[15]
        , (ImageView) bindings[8]
        , (Guideline) bindings[19]
        , (TextView) bindings[18]
        , (TextView) bindings[14]
        , (TextView) bindings[12]
        , (TextView) bindings[9]
        , (TextView) bindings[6]
        , (TextView) bindings[16]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // The tag only marked this view so that mapBindings could find it, so it is cleared once the
    // view is held in a field.
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    // Marks the bindings dirty so that the first pass fills the text views even if setUser is
    // never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns instead of OR-ing, so 0x2 replaces whatever was pending, including the
        // all-ones start value.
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
    // 1 is the id of the user variable
    if (1 == variableId) {
      // A value of another type throws ClassCastException here instead of returning false.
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
      mDirtyFlags |= 0x1L;
    }
    // Tells property listeners that property 1, the user, has changed. The rebind request follows.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor registered zero local fields, so no observed field change can need a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and cleared in one locked step. If setUser runs while the views are
      // being written, it sets new bits and starts another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String userPhoneNum = null;
    com.lordavik.global.app.module.usercenter.data.bean.SelfInfo user = mUser;

    if ((dirtyFlags & 0x3L) != 0) {



        if (user != null) {
          // read user.phoneNum
          userPhoneNum = user.getPhoneNum();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // All four views get the same value. When user is null, each one receives null text.
      TextViewBindingAdapter.setText(this.mboundView1, userPhoneNum);
      TextViewBindingAdapter.setText(this.mboundView2, userPhoneNum);
      TextViewBindingAdapter.setText(this.mboundView3, userPhoneNum);
      TextViewBindingAdapter.setText(this.mboundView4, userPhoneNum);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
      flag 1 (0x2L): null
    flag mapping end*/
}
