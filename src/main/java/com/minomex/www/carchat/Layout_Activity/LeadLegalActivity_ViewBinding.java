/*
 * Binds LeadLegalActivity's view fields to the views in a layout. The constructor looks up each
 * view ID under source and assigns the result, cast to the field's type, to the matching field of
 * target. Butter Knife's findRequiredViewAsType throws when a view is missing or has the wrong
 * type. Its error message is built from the field description string passed with each lookup.
 * unbind has an empty body, so the fields stay set after unbinding.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class LeadLegalActivity_ViewBinding implements Unbinder {
  /**
   * The source view must contain every ID listed below. Binding stops at the first missing one,
   * leaving that field and every field after it unset, while the fields before it are already set.
   */
  public LeadLegalActivity_ViewBinding(LeadLegalActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtLeadInfo = Utils.findRequiredViewAsType(source, R.id.lead_type, "field 'txtLeadInfo'", TextView.class);
    // The ddl fields are all bound as MaterialSpinner, so the layout must use that widget for each
    // of these IDs.
    target.ddlLeadSubscriber = Utils.findRequiredViewAsType(source, R.id.lead_subscriber, "field 'ddlLeadSubscriber'", MaterialSpinner.class);
    target.ddlLeadDepartment = Utils.findRequiredViewAsType(source, R.id.lead_department, "field 'ddlLeadDepartment'", MaterialSpinner.class);
    target.ddlLeadCategory = Utils.findRequiredViewAsType(source, R.id.lead_category, "field 'ddlLeadCategory'", MaterialSpinner.class);
    target.ddlVehicleState = Utils.findRequiredViewAsType(source, R.id.lead_vehicle_state, "field 'ddlVehicleState'", MaterialSpinner.class);
    // ddlVehicleOdo takes the view with ID odo. txtOdo further down takes vehicle_trade_in_odo, a
    // separate view.
    target.ddlVehicleOdo = Utils.findRequiredViewAsType(source, R.id.odo, "field 'ddlVehicleOdo'", MaterialSpinner.class);
    target.ddlInterestedIn = Utils.findRequiredViewAsType(source, R.id.lead_interested_in, "field 'ddlInterestedIn'", MaterialSpinner.class);
    target.ddlPaymentType = Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'ddlPaymentType'", MaterialSpinner.class);
    target.txtSubject = Utils.findRequiredViewAsType(source, R.id.lead_subject, "field 'txtSubject'", EditText.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.lead_notes, "field 'txtNotes'", EditText.class);
    target.txtVisitorName = Utils.findRequiredViewAsType(source, R.id.lead_visitor_name, "field 'txtVisitorName'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.lead_visitor_email, "field 'txtEmail'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone, "field 'txtPhone'", EditText.class);
    target.txtPhone2 = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone2, "field 'txtPhone2'", EditText.class);
    target.txtZipOrPC = Utils.findRequiredViewAsType(source, R.id.lead_visitor_ziporpc, "field 'txtZipOrPC'", EditText.class);
    target.txtVehicleMake = Utils.findRequiredViewAsType(source, R.id.vehicle_make, "field 'txtVehicleMake'", EditText.class);
    target.txtVehicleModel = Utils.findRequiredViewAsType(source, R.id.vehicle_model, "field 'txtVehicleModel'", EditText.class);
    target.txtVehicleYear = Utils.findRequiredViewAsType(source, R.id.vehicle_year, "field 'txtVehicleYear'", EditText.class);
    target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'txtVehicleType'", EditText.class);
    target.txtVehicleVin = Utils.findRequiredViewAsType(source, R.id.vehicle_vin, "field 'txtVehicleVin'", EditText.class);
    target.txtVehicleStock = Utils.findRequiredViewAsType(source, R.id.vehicle_stock, "field 'txtVehicleStock'", EditText.class);
    target.txtTradeInMake = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_make, "field 'txtTradeInMake'", EditText.class);
    target.txtTradeInModel = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_model, "field 'txtTradeInModel'", EditText.class);
    target.txtTradeInYear = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_year, "field 'txtTradeInYear'", EditText.class);
    target.txtTradeInType = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_type, "field 'txtTradeInType'", EditText.class);
    target.txtOdo = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_odo, "field 'txtOdo'", EditText.class);
    target.txtDownPayment = Utils.findRequiredViewAsType(source, R.id.down_payment, "field 'txtDownPayment'", EditText.class);
    target.txtAppointmentTime = Utils.findRequiredViewAsType(source, R.id.lead_appointment, "field 'txtAppointmentTime'", EditText.class);
    // This button is bound as a plain ImageView, not a Button, so the layout view must be an
    // ImageView or a subclass.
    target.clearAppointmentTimeButton = Utils.findRequiredViewAsType(source, R.id.clear_appointment_time_button, "field 'clearAppointmentTimeButton'", ImageView.class);
    // The three suggestion fields are MaterialSpinner views, like the dropdown fields above,
    // though their IDs sit next to the email and phone inputs.
    target.suggestion_email = Utils.findRequiredViewAsType(source, R.id.suggestion_emails, "field 'suggestion_email'", MaterialSpinner.class);
    target.suggestion_phone = Utils.findRequiredViewAsType(source, R.id.suggestion_phone, "field 'suggestion_phone'", MaterialSpinner.class);
    target.suggestion_phone2 = Utils.findRequiredViewAsType(source, R.id.suggestion_phone2, "field 'suggestion_phone2'", MaterialSpinner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
