/*
 * Gives typed access to the views of the now_user_center_fragment layout, including its
 * ConstraintLayout Barrier and Group helpers, and holds the SelfInfo the layout shows. Instances
 * come from an inflate overload, which creates the views, or from bind, which wraps views that
 * already exist. Both paths load the layout by resource id and return the concrete subclass, whose
 * constructor sets every final field. After that, a caller sets the user through setUser, which
 * subclasses implement to store it and schedule a rebind, and can read it back with getUser.
 */
package com.lordavik.global.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

public abstract class NowUserCenterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View bgCenterConcern;

  @NonNull
  public final View bgCenterFans;

  @NonNull
  public final View bgCenterLoginPanel;

  @NonNull
  public final View bgCenterUserPanel;

  /**
   * Barrier placed in the layout; its position follows the views it references in the layout
   * resource.
   */
  @NonNull
  public final Barrier centerBarrier;

  /**
   * Group for the login panel views, so their visibility can be switched in one call on this
   * Group.
   */
  @NonNull
  public final Group groupCenterLogin;

  @NonNull
  public final Group groupCenterUserEdit;

  @NonNull
  public final ImageView imgCenterClose;

  @NonNull
  public final ImageView imgCenterLogo;

  @NonNull
  public final ImageView imgCenterPortrait;

  @NonNull
  public final ImageView imgCenterUserEdit;

  @NonNull
  public final TextView tvCenterConcern;

  @NonNull
  public final TextView tvCenterConcernString;

  @NonNull
  public final TextView tvCenterFans;

  @NonNull
  public final TextView tvCenterFansString;

  @NonNull
  public final TextView tvCenterHello;

  @NonNull
  public final TextView tvCenterUserAnnotate;

  @NonNull
  public final TextView tvCenterUserName;

  @NonNull
  public final TextView tvCenterWelcome;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vTitle;

  /**
   * User whose data fills the center panel. Only subclass setUser implementations write it, and it
   * may be null.
   */
  @Bindable
  protected SelfInfo mUser;

  /**
   * Every view argument after _localFieldCount is stored in the field with the same name, so
   * subclasses must keep this order and these types. Swapping two arguments of the same type would
   * wire the wrong view to a field with no error.
   */
  protected NowUserCenterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bgCenterConcern, View bgCenterFans, View bgCenterLoginPanel,
      View bgCenterUserPanel, Barrier centerBarrier, Group groupCenterLogin,
      Group groupCenterUserEdit, ImageView imgCenterClose, ImageView imgCenterLogo,
      ImageView imgCenterPortrait, ImageView imgCenterUserEdit, TextView tvCenterConcern,
      TextView tvCenterConcernString, TextView tvCenterFans, TextView tvCenterFansString,
      TextView tvCenterHello, TextView tvCenterUserAnnotate, TextView tvCenterUserName,
      TextView tvCenterWelcome, TextView tvTitle, View vTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgCenterConcern = bgCenterConcern;
    this.bgCenterFans = bgCenterFans;
    this.bgCenterLoginPanel = bgCenterLoginPanel;
    this.bgCenterUserPanel = bgCenterUserPanel;
    this.centerBarrier = centerBarrier;
    this.groupCenterLogin = groupCenterLogin;
    this.groupCenterUserEdit = groupCenterUserEdit;
    this.imgCenterClose = imgCenterClose;
    this.imgCenterLogo = imgCenterLogo;
    this.imgCenterPortrait = imgCenterPortrait;
    this.imgCenterUserEdit = imgCenterUserEdit;
    this.tvCenterConcern = tvCenterConcern;
    this.tvCenterConcernString = tvCenterConcernString;
    this.tvCenterFans = tvCenterFans;
    this.tvCenterFansString = tvCenterFansString;
    this.tvCenterHello = tvCenterHello;
    this.tvCenterUserAnnotate = tvCenterUserAnnotate;
    this.tvCenterUserName = tvCenterUserName;
    this.tvCenterWelcome = tvCenterWelcome;
    this.tvTitle = tvTitle;
    this.vTitle = vTitle;
  }

  /**
   * Implementations record the user and schedule a rebind, so the text views change on the next
   * binding pass and not within this call.
   */
  public abstract void setUser(@Nullable SelfInfo user);

  @Nullable
  public SelfInfo getUser() {
    return mUser;
  }

  @NonNull
  public static NowUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, so callers with no custom component
    // can use this form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added under root. With false, root only supplies layout
    // parameters and the caller adds the view later.
    return ViewDataBinding.<NowUserCenterFragmentBinding>inflateInternal(inflater, R.layout.now_user_center_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static NowUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so attributes on the layout's top element that need one are not applied
    // until it is placed in a container.
    return ViewDataBinding.<NowUserCenterFragmentBinding>inflateInternal(inflater, R.layout.now_user_center_fragment, null, false, component);
  }

  public static NowUserCenterFragmentBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one. The default component
    // is filled in as with inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NowUserCenterFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects view to be the top of a now_user_center_fragment layout.
    return (NowUserCenterFragmentBinding)bind(component, view, R.layout.now_user_center_fragment);
  }
}
