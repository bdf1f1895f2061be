/*
 * Binds VisitDetailActivity's toolbar, text and image fields to the views with the matching ids in
 * the given root, and sets them all back to null on unbind. Each lookup goes through
 * findRequiredViewAsType. It throws if a view is missing or is not of the field's declared type.
 * The quoted field name is used in that error message, so the exception names the field that
 * failed.
 */
package com.minomex.www.carchat.UI.Visitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class VisitDetailActivity_ViewBinding implements Unbinder {
  private VisitDetailActivity target;

  @UiThread
  public VisitDetailActivity_ViewBinding(VisitDetailActivity target, View source) {
    this.target = target;

    // The root must contain all fourteen ids below, each with the view class its field declares,
    // or construction stops at the first one that fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtSingleName = Utils.findRequiredViewAsType(source, R.id.txt_s_name, "field 'txtSingleName'", TextView.class);
    target.txtFullName = Utils.findRequiredViewAsType(source, R.id.txt_full_name, "field 'txtFullName'", TextView.class);
    target.txtIP = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIP'", TextView.class);
    target.txtVisitorType = Utils.findRequiredViewAsType(source, R.id.txt_visitor_type, "field 'txtVisitorType'", TextView.class);
    target.imgCountryType = Utils.findRequiredViewAsType(source, R.id.country_type, "field 'imgCountryType'", ImageView.class);
    target.imgDeviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'imgDeviceType'", ImageView.class);
    target.imgBrowserType = Utils.findRequiredViewAsType(source, R.id.browser_type, "field 'imgBrowserType'", ImageView.class);
    target.txtSubscriberName = Utils.findRequiredViewAsType(source, R.id.txt_subscriber_name, "field 'txtSubscriberName'", TextView.class);
    target.txtSiteName = Utils.findRequiredViewAsType(source, R.id.txt_site_name, "field 'txtSiteName'", TextView.class);
    target.txtSiteUrl = Utils.findRequiredViewAsType(source, R.id.txt_site_url, "field 'txtSiteUrl'", TextView.class);
    target.txtSiteEntryTime = Utils.findRequiredViewAsType(source, R.id.txt_site_entry_time, "field 'txtSiteEntryTime'", TextView.class);
    target.txtSitePageCount = Utils.findRequiredViewAsType(source, R.id.txt_site_pages, "field 'txtSitePageCount'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txtLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitDetailActivity target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared so the activity no longer holds references to its views after
    // unbinding.
    target.mToolbar = null;
    target.txtSingleName = null;
    target.txtFullName = null;
    target.txtIP = null;
    target.txtVisitorType = null;
    target.imgCountryType = null;
    target.imgDeviceType = null;
    target.imgBrowserType = null;
    target.txtSubscriberName = null;
    target.txtSiteName = null;
    target.txtSiteUrl = null;
    target.txtSiteEntryTime = null;
    target.txtSitePageCount = null;
    target.txtLocation = null;
  }
}
