/*
 * Gives typed access to the views of the now_account_security_fragment layout and holds the
 * SelfInfo that the layout displays. Callers get an instance from an inflate overload, which
 * builds the view tree, or from bind, which attaches to a view tree that already exists. Either
 * path resolves the layout resource and returns the concrete subclass, whose constructor fills
 * every final view field. The user is then passed to setUser, which subclasses implement to store
 * it and schedule a rebind, and getUser reads it back.
 */
package com.lordavik.global.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

public abstract class NowAccountSecurityFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View bgBack;

  @NonNull
  public final View bgGroup;

  @NonNull
  public final View bgMailbox;

  @NonNull
  public final View bgPassword;

  @NonNull
  public final View bgPhoneNum;

  @NonNull
  public final View bgTitle;

  @NonNull
  public final View bgWechat;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final Guideline line;

  @NonNull
  public final TextView tvMailbox;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWechat;

  /**
   * Current user shown by the layout. Only subclass setUser implementations write it, and null is
   * allowed.
   */
  @Bindable
  protected SelfInfo mUser;

  /**
   * Each view argument after _localFieldCount is stored in the field of the same name, so a
   * subclass must pass them in exactly this order. _localFieldCount goes unchanged to
   * ViewDataBinding.
   */
  protected NowAccountSecurityFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bgBack, View bgGroup, View bgMailbox, View bgPassword,
      View bgPhoneNum, View bgTitle, View bgWechat, ImageView imgBack, Guideline line,
      TextView tvMailbox, TextView tvPassword, TextView tvPhoneNum, TextView tvSave,
      TextView tvTitle, TextView tvWechat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgBack = bgBack;
    this.bgGroup = bgGroup;
    this.bgMailbox = bgMailbox;
    this.bgPassword = bgPassword;
    this.bgPhoneNum = bgPhoneNum;
    this.bgTitle = bgTitle;
    this.bgWechat = bgWechat;
    this.imgBack = imgBack;
    this.line = line;
    this.tvMailbox = tvMailbox;
    this.tvPassword = tvPassword;
    this.tvPhoneNum = tvPhoneNum;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
    this.tvWechat = tvWechat;
  }

  /**
   * Implementations store the user in mUser and request a rebind, so the views change on a later
   * binding pass and not during this call.
   */
  public abstract void setUser(@Nullable SelfInfo user);

  @Nullable
  public SelfInfo getUser() {
    return mUser;
  }

  @NonNull
  public static NowAccountSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil, so callers with no custom
    // component can use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowAccountSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root. When it is false, root only
    // supplies the layout parameters for the layout's top view.
    return ViewDataBinding.<NowAccountSecurityFragmentBinding>inflateInternal(inflater, R.layout.now_account_security_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static NowAccountSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowAccountSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so attributes on the top element that need a parent are not applied
    // until the view is added to one.
    return ViewDataBinding.<NowAccountSecurityFragmentBinding>inflateInternal(inflater, R.layout.now_account_security_fragment, null, false, component);
  }

  public static NowAccountSecurityFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NowAccountSecurityFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects view to be the top of a now_account_security_fragment layout.
    return (NowAccountSecurityFragmentBinding)bind(component, view, R.layout.now_account_security_fragment);
  }
}
