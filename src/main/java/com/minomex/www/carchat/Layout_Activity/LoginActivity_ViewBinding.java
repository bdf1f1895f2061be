/*
 * Finds the username, password and login button views in the root view, fills LoginActivity's
 * fields with them, and routes button clicks to its loginClick method.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.text_username, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.text_password, "field 'mPassword'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap does not send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
