/*
 * Wires AboutActivity's views by ID into its fields and routes clicks on the send_feedback button
 * to sendFeedback. Each lookup fails with an error naming the field if a required view is missing
 * or has the wrong type.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {

    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    View view;
    // One lookup serves both the field and the click handler; the debouncing listener drops a
    // repeat click that arrives before the first one is handled.
    view = Utils.findRequiredView(source, R.id.send_feedback, "field 'sendFeedback' and method 'sendFeedback'");
    target.sendFeedback = Utils.castView(view, R.id.send_feedback, "field 'sendFeedback'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFeedback();
      }
    });
    target.tvCopyrightMessage = Utils.findRequiredViewAsType(source, R.id.tv_copyright_about_message, "field 'tvCopyrightMessage'", TextView.class);
  }

  /**
   * Nothing is released here, so the field references stay set.
   */
  @Override
  public void unbind() {

  }
}
