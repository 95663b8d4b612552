/*
 * Gives typed access to the views of the now_user_edit_fragment layout, including its EditText
 * fields, two LinearLayout rows and a ScrollView, and holds the SelfInfo being edited. Callers
 * create it through an inflate overload or attach it to existing views with bind. Each path loads
 * the layout by resource id and returns the concrete subclass, which fills the final view fields
 * in its constructor. The user is then passed to setUser, which subclasses implement to store it
 * and request a rebind, and getUser returns it.
 */
package com.lordavik.global.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

public abstract class NowUserEditFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgEditAvatar;

  @NonNull
  public final View bgEditEditAvatar;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etSignature;

  @NonNull
  public final ImageView imgEditCamera;

  @NonNull
  public final ImageView imgEditEditAvatarInfo;

  @NonNull
  public final ImageView imgEditListSexInfo;

  @NonNull
  public final LinearLayout itemBirthday;

  @NonNull
  public final LinearLayout itemGender;

  @NonNull
  public final View lyTopbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvEditEditAvatar;

  @NonNull
  public final TextView tvEditListName;

  /**
   * The field is typed as EditText, so callers can read or change its text as input.
   */
  @NonNull
  public final EditText tvEditListNameContent;

  @NonNull
  public final TextView tvGender;

  /**
   * User being edited. Subclass setUser implementations write it, and null is permitted.
   */
  @Bindable
  protected SelfInfo mUser;

  /**
   * Each view argument after _localFieldCount lands in the field of the same name, so a subclass
   * must pass them in this exact order. Two arguments of the same type in swapped order would bind
   * the wrong view without any error.
   */
  protected NowUserEditFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bgEditAvatar, View bgEditEditAvatar, EditText etDesc, EditText etSignature,
      ImageView imgEditCamera, ImageView imgEditEditAvatarInfo, ImageView imgEditListSexInfo,
      LinearLayout itemBirthday, LinearLayout itemGender, View lyTopbar, ScrollView scrollView,
      TextView tvBirthday, TextView tvEditEditAvatar, TextView tvEditListName,
      EditText tvEditListNameContent, TextView tvGender) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgEditAvatar = bgEditAvatar;
    this.bgEditEditAvatar = bgEditEditAvatar;
    this.etDesc = etDesc;
    this.etSignature = etSignature;
    this.imgEditCamera = imgEditCamera;
    this.imgEditEditAvatarInfo = imgEditEditAvatarInfo;
    this.imgEditListSexInfo = imgEditListSexInfo;
    this.itemBirthday = itemBirthday;
    this.itemGender = itemGender;
    this.lyTopbar = lyTopbar;
    this.scrollView = scrollView;
    this.tvBirthday = tvBirthday;
    this.tvEditEditAvatar = tvEditEditAvatar;
    this.tvEditListName = tvEditListName;
    this.tvEditListNameContent = tvEditListNameContent;
    this.tvGender = tvGender;
  }

  /**
   * Implementations store the user and schedule a rebind, so bound views change on a later pass,
   * not during this call.
   */
  public abstract void setUser(@Nullable SelfInfo user);

  @Nullable
  public SelfInfo getUser() {
    return mUser;
  }

  @NonNull
  public static NowUserEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default binding component from DataBindingUtil, so callers without a custom
    // component can use this form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowUserEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated layout under root. With false, root only provides layout
    // parameters.
    return ViewDataBinding.<NowUserEditFragmentBinding>inflateInternal(inflater, R.layout.now_user_edit_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static NowUserEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowUserEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so attributes on the layout's top element that need one are not applied
    // until the view is added to a container.
    return ViewDataBinding.<NowUserEditFragmentBinding>inflateInternal(inflater, R.layout.now_user_edit_fragment, null, false, component);
  }

  public static NowUserEditFragmentBinding bind(@NonNull View view) {
    // Attaches to views that are already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NowUserEditFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the top of a now_user_edit_fragment layout.
    return (NowUserEditFragmentBinding)bind(component, view, R.layout.now_user_edit_fragment);
  }
}
