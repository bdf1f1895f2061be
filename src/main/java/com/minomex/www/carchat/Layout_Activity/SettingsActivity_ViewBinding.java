/*
 * Finds the four SettingsActivity views by ID in the given source view and assigns them to the
 * activity's fields. The lookup fails with a message naming the field when a view is missing or
 * has another type. unbind does nothing, so the fields keep their view references after it.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtOnlineSchedule = Utils.findRequiredViewAsType(source, R.id.txt_online_schedule_data, "field 'txtOnlineSchedule'", TextView.class);
    target.chkSiteMonitoring = Utils.findRequiredViewAsType(source, R.id.checkbox_site_monitoring, "field 'chkSiteMonitoring'", CheckBox.class);
    target.chkCannedMessage = Utils.findRequiredViewAsType(source, R.id.checkbox_canned_message, "field 'chkCannedMessage'", CheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
