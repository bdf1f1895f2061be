/*
 * Connects the login screen's views to LoginV2Activity's fields and routes the login button's
 * clicks to loginClick; every lookup is required and throws, naming the field, if the id is
 * missing or the type differs.
 */
package com.minomex.www.carchat.UI.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class LoginV2Activity_ViewBinding implements Unbinder {
  public LoginV2Activity_ViewBinding(final LoginV2Activity target, View source) {
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.text_username_v2, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.text_password_v2, "field 'mPassword'", EditText.class);
    View view;
    // The button is looked up once as a plain View and then cast for the field, so the same object
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login_v2, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login_v2, "field 'mBtnLogin'", Button.class);
    // The debouncing listener ignores further clicks until the first has been handled, so a quick
    // double tap does not call loginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginClick();
      }
    });
    target.relative1LayoutLogin = Utils.findRequiredViewAsType(source, R.id.relative1_layout_login, "field 'relative1LayoutLogin'", ConstraintLayout.class);
    target.trusteeImage = Utils.findRequiredViewAsType(source, R.id.image_truste, "field 'trusteeImage'", ImageView.class);
    target.tvCopyrightMessage = Utils.findRequiredViewAsType(source, R.id.tv_copyright_message, "field 'tvCopyrightMessage'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
