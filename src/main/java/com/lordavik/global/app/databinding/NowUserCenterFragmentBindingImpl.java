/*
 * Binds the user center layout: it finds all 23 views once, keeps the current SelfInfo, and writes
 * the user's name, focus count, fan count and a join-days message into four text views. setUser
 * and invalidateAll set bits in mDirtyFlags under the instance lock and ask for a rebind.
 * executeBindings later takes and clears the bits, reads the user's fields once, and updates the
 * four views together. Nothing inside SelfInfo is observed, so edits to an existing user object
 * appear only after setUser or invalidateAll is called again.
 */
package com.lordavik.global.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

public class NowUserCenterFragmentBindingImpl extends NowUserCenterFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Links each view id to its slot in the bindings array. Slots 0 to 5 are missing because those
   * six views are located by their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.v_title, 6);
    sViewsWithIds.put(com.bratelor.dls.marble.baseui.R.id.tv_title, 7);
    sViewsWithIds.put(R.id.img_center_close, 8);
    sViewsWithIds.put(R.id.img_center_logo, 9);
    sViewsWithIds.put(R.id.tv_center_hello, 10);
    sViewsWithIds.put(R.id.tv_center_welcome, 11);
    sViewsWithIds.put(R.id.bg_center_login_panel, 12);
    sViewsWithIds.put(R.id.group_center_login, 13);
    sViewsWithIds.put(R.id.img_center_portrait, 14);
    sViewsWithIds.put(R.id.img_center_user_edit, 15);
    sViewsWithIds.put(R.id.bg_center_user_panel, 16);
    sViewsWithIds.put(R.id.tv_center_concern_string, 17);
    sViewsWithIds.put(R.id.bg_center_concern, 18);
    sViewsWithIds.put(R.id.tv_center_fans_string, 19);
    sViewsWithIds.put(R.id.bg_center_fans, 20);
    sViewsWithIds.put(R.id.group_center_user_edit, 21);
    sViewsWithIds.put(R.id.center_barrier, 22);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  @NonNull
  private final ConstraintLayout mboundView1;

  public NowUserCenterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 23 is the length of the bindings array and covers the indices 0 through 22 read in the next
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }
  private NowUserCenterFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 2 becomes tvCenterUserName, 3 tvCenterUserAnnotate, 4 tvCenterConcern and 5
    // tvCenterFans. These are the four views that executeBindings writes to.
    super(bindingComponent, root, 0
        , (View) bindings[18]
        , (View) bindings[20]
        , (View) bindings[12]
        , (View) bindings[16]
        , (Barrier) bindings[22]
        , (Group) bindings[13]
        , (Group) bindings[21]
        , (ImageView) bindings[8]
        , (ImageView) bindings[9]
        , (ImageView) bindings[14]
        , (ImageView) bindings[15]
        , (TextView) bindings[4]
        , (TextView) bindings[17]
        , (TextView) bindings[5]
        , (TextView) bindings[19]
        , (TextView) bindings[10]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[11]
        , (TextView) bindings[7]
        , (View) bindings[6]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    // These four text views were found through tags like the two layouts above, so their tags are
    // cleared as well.
    this.tvCenterConcern.setTag(null);
    this.tvCenterFans.setTag(null);
    this.tvCenterUserAnnotate.setTag(null);
    this.tvCenterUserName.setTag(null);
    setRootTag(root);
    // Marks the bindings dirty so that the first pass sets the four texts even if no user is ever
    // assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment: 0x2 replaces any pending bits, including the all-ones value the field
        // starts with.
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
      // The cast throws ClassCastException for a value that is not a SelfInfo; only an unknown
      // variableId returns false.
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
    // Notifies property listeners that property 1, the user, changed. The views themselves update
    // only when the requested rebind runs.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields were registered, since the constructor passed 0, so no field change is ever
    // reported as needing a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the bits in one locked step means a setUser that arrives during this
      // pass sets fresh bits and gets its own pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.lordavik.global.app.module.usercenter.data.bean.SelfInfo user = mUser;
    java.lang.String userName = null;
    java.lang.String userJoinDays = null;
    java.lang.String javaLangStringTvCenterUserAnnotateResourcesGetStringNowUserCenterAnnotateUserJoinDays = null;
    java.lang.String userFocusNum = null;
    java.lang.String userFansNum = null;

    // 0x3 covers both the user bit 0x1 and the invalidate bit 0x2, so either one refreshes all
    // four texts.
    if ((dirtyFlags & 0x3L) != 0) {



        // When user is null, all four values stay null. The string resource below is then still
        // formatted, with a null argument.
        if (user != null) {
          // read user.name
          userName = user.getName();
          // read user.focusNum
          userFocusNum = user.getFocusNum();
          // read user.joinDays
          userJoinDays = user.getJoinDays();
          // read user.fansNum
          userFansNum = user.getFansNum();
        }


        // read @string/now_user_center_annotate
        javaLangStringTvCenterUserAnnotateResourcesGetStringNowUserCenterAnnotateUserJoinDays = tvCenterUserAnnotate.getResources().getString(R.string.now_user_center_annotate, userJoinDays);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // All four views are written on every refresh, whichever bit caused it.
      TextViewBindingAdapter.setText(this.tvCenterConcern, userFocusNum);
      TextViewBindingAdapter.setText(this.tvCenterFans, userFansNum);
      TextViewBindingAdapter.setText(this.tvCenterUserAnnotate, javaLangStringTvCenterUserAnnotateResourcesGetStringNowUserCenterAnnotateUserJoinDays);
      TextViewBindingAdapter.setText(this.tvCenterUserName, userName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
      flag 1 (0x2L): null
    flag mapping end*/
}
