/*
 * Abstract binding for the now_change_phone_dialog layout. It holds final references to the
 * dialog's button and three text views, plus a bindable UserInfo. Its static inflate and bind
 * methods create an instance through ViewDataBinding, and the concrete subclass supplies setUser.
 */
package com.lordavik.global.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.UserInfo;

public abstract class NowChangePhoneDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button nowButton;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvTitle;

  /**
   * Bound user read by getUser; the subclass's setUser assigns it and schedules a rebind.
   */
  @Bindable
  protected UserInfo mUser;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observable
   * local fields the binding tracks.
   */
  protected NowChangePhoneDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nowButton, TextView tvMsg, TextView tvPhoneNum, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nowButton = nowButton;
    this.tvMsg = tvMsg;
    this.tvPhoneNum = tvPhoneNum;
    this.tvTitle = tvTitle;
  }

  public abstract void setUser(@Nullable UserInfo user);

  @Nullable
  public UserInfo getUser() {
    return mUser;
  }

  /**
   * Convenience overload that passes DataBindingUtil's default binding component.
   */
  @NonNull
  public static NowChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instead of LayoutBindingComponent.
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.now_change_phone_dialog, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static NowChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its generated binding. The new view is
    // attached to root only when attachToRoot is true.
    return ViewDataBinding.<NowChangePhoneDialogBinding>inflateInternal(inflater, R.layout.now_change_phone_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static NowChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instead of LayoutBindingComponent.
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.now_change_phone_dialog, null, false, component)
   */
  @NonNull
  @Deprecated
  public static NowChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is not attached anywhere and gets no parent layout
    // params.
    return ViewDataBinding.<NowChangePhoneDialogBinding>inflateInternal(inflater, R.layout.now_change_phone_dialog, null, false, component);
  }

  /**
   * Binds a view that was already inflated instead of inflating a new one.
   */
  public static NowChangePhoneDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instead of LayoutBindingComponent.
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static NowChangePhoneDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells bind which binding class to produce. The cast relies on the view having
    // come from now_change_phone_dialog.
    return (NowChangePhoneDialogBinding)bind(component, view, R.layout.now_change_phone_dialog);
  }
}
