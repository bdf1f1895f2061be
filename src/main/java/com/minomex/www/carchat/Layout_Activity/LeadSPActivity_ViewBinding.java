/*
 * Looks up each view that LeadSPActivity's form needs inside the given root view and stores it
 * straight into that activity's fields. These cover the toolbar, a type label, three dropdowns for
 * subscriber, department and category, and the visitor contact inputs. They also cover the
 * appointment controls, the suggestion dropdowns for email and both phones, and the enclosing
 * scroll view. All work happens in the constructor, so the fields are filled once, in order,
 * before other activity code reads them.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class LeadSPActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup uses ButterKnife's required-view helper, which throws if the id is absent from
   * source or the view is not of the requested class; the quoted string only names the field in
   * that error. Because the fields are written directly from this class, they must not be private
   * in LeadSPActivity.
   */
  public LeadSPActivity_ViewBinding(LeadSPActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtLeadInfo = Utils.findRequiredViewAsType(source, R.id.lead_type, "field 'txtLeadInfo'", TextView.class);
    target.ddlLeadSubscriber = Utils.findRequiredViewAsType(source, R.id.lead_subscriber, "field 'ddlLeadSubscriber'", MaterialSpinner.class);
    target.ddlLeadDepartment = Utils.findRequiredViewAsType(source, R.id.lead_department, "field 'ddlLeadDepartment'", MaterialSpinner.class);
    target.ddlLeadCategory = Utils.findRequiredViewAsType(source, R.id.lead_category, "field 'ddlLeadCategory'", MaterialSpinner.class);
    target.txtSubject = Utils.findRequiredViewAsType(source, R.id.lead_subject, "field 'txtSubject'", EditText.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.lead_notes, "field 'txtNotes'", EditText.class);
    target.txtVisitorName = Utils.findRequiredViewAsType(source, R.id.lead_visitor_name, "field 'txtVisitorName'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.lead_visitor_email, "field 'txtEmail'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone, "field 'txtPhone'", EditText.class);
    target.txtPhone2 = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone2, "field 'txtPhone2'", EditText.class);
    target.txtZipOrPC = Utils.findRequiredViewAsType(source, R.id.lead_visitor_ziporpc, "field 'txtZipOrPC'", EditText.class);
    target.txtAppointmentTime = Utils.findRequiredViewAsType(source, R.id.lead_appointment, "field 'txtAppointmentTime'", EditText.class);
    target.clearAppointmentTimeButton = Utils.findRequiredViewAsType(source, R.id.clear_appointment_time_button, "field 'clearAppointmentTimeButton'", ImageView.class);
    target.appointmentLocation = Utils.findRequiredViewAsType(source, R.id.appointment_location, "field 'appointmentLocation'", MaterialSpinner.class);
    target.appointmentAddress = Utils.findRequiredViewAsType(source, R.id.appointment_address, "field 'appointmentAddress'", EditText.class);
    // The suggestion dropdowns are separate MaterialSpinner views bound alongside the email and
    // phone text fields; they do not replace them.
    target.suggestion_email = Utils.findRequiredViewAsType(source, R.id.suggestion_emails, "field 'suggestion_email'", MaterialSpinner.class);
    target.suggestion_phone = Utils.findRequiredViewAsType(source, R.id.suggestion_phone, "field 'suggestion_phone'", MaterialSpinner.class);
    target.suggestion_phone2 = Utils.findRequiredViewAsType(source, R.id.suggestion_phone2, "field 'suggestion_phone2'", MaterialSpinner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
  }
}
