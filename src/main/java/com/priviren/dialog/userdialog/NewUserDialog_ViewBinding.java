/*
 * ButterKnife binding for NewUserDialog: the constructor looks up both layouts by id in the source
 * view, and findRequiredViewAsType throws if one is missing or has the wrong type. unbind nulls
 * both fields and the target.
 */
package com.priviren.dialog.userdialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

public class NewUserDialog_ViewBinding<T extends NewUserDialog> implements Unbinder {
  protected T target;

  @UiThread
  public NewUserDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.layout_user_information = Utils.findRequiredViewAsType(source, R.id.layout_user_information, "field 'layout_user_information'", UserDialogContentLayout.class);
    target.layout_user_status = Utils.findRequiredViewAsType(source, R.id.layout_user_status, "field 'layout_user_status'", UserDialogStatusLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_user_information = null;
    target.layout_user_status = null;

    this.target = null;
  }
}
