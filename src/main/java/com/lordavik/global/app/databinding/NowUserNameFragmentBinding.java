/*
 * Abstract base of the name edit screen binding. It holds the five views as final non-null fields,
 * and the inflate methods inflate now_user_name_fragment and return the concrete subclass that
 * fills them.
 */
package com.lordavik.global.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordavik.global.app.R;

/**
 * View handles for now_user_name_fragment. The layout declares no variables.
 */
public abstract class NowUserNameFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View bgEditNameBack;

  @NonNull
  public final EditText etEditName;

  @NonNull
  public final ImageView imgEditNameDelete;

  @NonNull
  public final TextView tvEditNameSave;

  @NonNull
  public final TextView tvEditNameTip;

  /**
   * Stores each view as given. The subclass passes the views in this parameter order, so changing
   * the order on one side assigns the wrong views.
   */
  protected NowUserNameFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgEditNameBack, EditText etEditName, ImageView imgEditNameDelete,
      TextView tvEditNameSave, TextView tvEditNameTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgEditNameBack = bgEditNameBack;
    this.etEditName = etEditName;
    this.imgEditNameDelete = imgEditNameDelete;
    this.tvEditNameSave = tvEditNameSave;
    this.tvEditNameTip = tvEditNameTip;
  }

  @NonNull
  public static NowUserNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NowUserNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, the layout is inflated unattached whatever attachToRoot says.
    return ViewDataBinding.<NowUserNameFragmentBinding>inflateInternal(inflater, R.layout.now_user_name_fragment, root, attachToRoot, component);
  }
}
