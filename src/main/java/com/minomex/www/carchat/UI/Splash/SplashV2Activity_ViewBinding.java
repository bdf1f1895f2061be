/*
 * Binds SplashV2Activity's three annotated fields to views found by id in the given root view.
 */
package com.minomex.www.carchat.UI.Splash;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class SplashV2Activity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing or the view has the wrong type; the quoted field name
   * appears in that error.
   */
  public SplashV2Activity_ViewBinding(SplashV2Activity target, View source) {
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.splash_loader_v2, "field 'progressBar'", ProgressBar.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.splash_relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.tvLoadingMessage = Utils.findRequiredViewAsType(source, R.id.tv_loading_message, "field 'tvLoadingMessage'", TextView.class);
  }

  /**
   * Unbinding does nothing, so the fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
