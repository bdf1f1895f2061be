/*
 * Fills the activity's annotated view fields by finding each id in the given root view and casting
 * it to the field's type. ButterKnife.bind locates and runs this constructor. A missing or
 * mismatched view makes findRequiredViewAsType throw, and the quoted field name appears in that
 * error.
 */
package com.minomex.www.carchat.UI.Settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * No references are cleared here, so the fields stay set after unbinding.
     */
    @Override
    public void unbind() {
    }

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
        target.rvOnlineSchedule = Utils.findRequiredViewAsType(source, R.id.rv_online_schedule, "field 'rvOnlineSchedule'", RelativeLayout.class);
        target.txtOnlineSchedule = Utils.findRequiredViewAsType(source, R.id.txt_online_schedule_data, "field 'txtOnlineSchedule'", TextView.class);
        target.chkSiteMonitoring = Utils.findRequiredViewAsType(source, R.id.checkbox_site_monitoring, "field 'chkSiteMonitoring'", CheckBox.class);
        target.chkCannedMessage = Utils.findRequiredViewAsType(source, R.id.checkbox_canned_message, "field 'chkCannedMessage'", CheckBox.class);
    }
}
