/*
 * Connects the activity's fields to views in the inflated layout. The constructor looks up each id
 * under source and assigns the view to the matching field of target. findRequiredViewAsType throws
 * if an id is missing or its view is of a different class, and the quoted field text names the
 * culprit. The layout must therefore hold all twelve views for binding to finish.
 */
package com.minomex.www.carchat.UI.Chat;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class NewProactiveChatActivity_ViewBinding implements Unbinder {
  /**
   * The assignments do not depend on each other, but an exception on one id stops the run there
   * and leaves every later field unassigned.
   */
  public NewProactiveChatActivity_ViewBinding(NewProactiveChatActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtWarningView = Utils.findRequiredViewAsType(source, R.id.npc_txt_warning, "field 'txtWarningView'", TextView.class);
    target.ddlSubscriberName = Utils.findRequiredViewAsType(source, R.id.npc_ms_subscriber_name, "field 'ddlSubscriberName'", MaterialSpinner.class);
    target.ddlSiteName = Utils.findRequiredViewAsType(source, R.id.npc_ms_site_name, "field 'ddlSiteName'", MaterialSpinner.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.npc_edt_name, "field 'name'", EditText.class);
    target.subName = Utils.findRequiredViewAsType(source, R.id.npc_edt_sub_name, "field 'subName'", EditText.class);
    target.siteName = Utils.findRequiredViewAsType(source, R.id.npc_edt_site_name, "field 'siteName'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.npc_edt_visitor_phone, "field 'phone'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.npc_edt_message, "field 'message'", EditText.class);
    target.chkAgreeTerm = Utils.findRequiredViewAsType(source, R.id.npc_chk_agree_term, "field 'chkAgreeTerm'", CheckBox.class);
    target.txtSendInviteWarning = Utils.findRequiredViewAsType(source, R.id.npc_txt_sms_invite_confirm, "field 'txtSendInviteWarning'", TextView.class);
    target.btnSendInvite = Utils.findRequiredViewAsType(source, R.id.npc_btn_send_invite, "field 'btnSendInvite'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
