/*
 * Connects the search screen's fields to its layout views. The constructor looks up each view by
 * id inside the given root view and assigns it, cast to the declared type, to the matching
 * activity field. ButterKnife.bind in onCreate creates this object, so all fields are set before
 * any of them is used.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class ChatSearchActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType fails with an exception naming the field if an id is missing from the
     * layout or has a different view type, so the layout and these ids must match.
     */
    public ChatSearchActivity_ViewBinding(ChatSearchActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
        target.rbGroupChatCoverage = Utils.findRequiredViewAsType(source, R.id.acs_rb_group_chat_coverage, "field 'rbGroupChatCoverage'", RadioGroup.class);
        target.rbMissedChat = Utils.findRequiredViewAsType(source, R.id.acs_rb_missed_chat, "field 'rbMissedChat'", RadioButton.class);
        target.rbCompletedChat = Utils.findRequiredViewAsType(source, R.id.acs_rb_completed_chat, "field 'rbCompletedChat'", RadioButton.class);
        target.tbWeb = Utils.findRequiredViewAsType(source, R.id.acs_toggle_web, "field 'tbWeb'", ToggleButton.class);
        target.tbSMS = Utils.findRequiredViewAsType(source, R.id.acs_toggle_sms, "field 'tbSMS'", ToggleButton.class);
        target.tbFacebook = Utils.findRequiredViewAsType(source, R.id.acs_toggle_facebook, "field 'tbFacebook'", ToggleButton.class);
        target.tbInstagram = Utils.findRequiredViewAsType(source, R.id.acs_toggle_instagram, "field 'tbInstagram'", ToggleButton.class);
        target.tbGoogle = Utils.findRequiredViewAsType(source, R.id.acs_toggle_google, "field 'tbGoogle'", ToggleButton.class);
        target.ddlDateRange = Utils.findRequiredViewAsType(source, R.id.acs_ddl_date_range, "field 'ddlDateRange'", MaterialBetterSpinner.class);
        target.ddlSubscriberName = Utils.findRequiredViewAsType(source, R.id.acs_ddl_sub_name, "field 'ddlSubscriberName'", MaterialBetterSpinner.class);
        target.ddlSiteName = Utils.findRequiredViewAsType(source, R.id.acs_ddl_site_name, "field 'ddlSiteName'", MaterialBetterSpinner.class);
        target.ddlOperatorName = Utils.findRequiredViewAsType(source, R.id.acs_ddl_operator_name, "field 'ddlOperatorName'", MaterialBetterSpinner.class);
        target.btnApplySearch = Utils.findRequiredViewAsType(source, R.id.acs_btn_search, "field 'btnApplySearch'", Button.class);
    }

    /**
     * Nothing is cleared here, so the activity fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
