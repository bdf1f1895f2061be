/*
 * Looks up each toolbar, spinner and text input of the lead form inside a given root view and
 * stores it in the matching field of a LeadV2Activity, so the activity can use those fields
 * directly afterwards. All lookups happen once, in the constructor, and nothing is read back from
 * the views. Each lookup is required: if an id is absent from the layout or the view has another
 * type, the ButterKnife helper throws, and its message names the field from the quoted description
 * string.
 */
package com.minomex.www.carchat.UI.Lead;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Binding object handed back to the caller; all of its work is done in the constructor.
 */
public class LeadV2Activity_ViewBinding implements Unbinder {
  /**
   * source must already contain every listed id, so this must run after the layout is inflated;
   * otherwise it fails on the very first lookup, the toolbar.
   */
  public LeadV2Activity_ViewBinding(LeadV2Activity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtLeadInfo = Utils.findRequiredViewAsType(source, R.id.lead_type_v2, "field 'txtLeadInfo'", TextView.class);
    // The fields from here through ddlPaymentType are MaterialSpinner drop-downs; a view of any
    // other class under one of these ids fails the typed lookup with an exception instead of
    // yielding null.
    target.ddlLeadSubscriber = Utils.findRequiredViewAsType(source, R.id.lead_subscriber_v2, "field 'ddlLeadSubscriber'", MaterialSpinner.class);
    target.ddlLeadDepartment = Utils.findRequiredViewAsType(source, R.id.lead_department_v2, "field 'ddlLeadDepartment'", MaterialSpinner.class);
    target.ddlLeadCategory = Utils.findRequiredViewAsType(source, R.id.lead_category_v2, "field 'ddlLeadCategory'", MaterialSpinner.class);
    // These suggestion spinners sit on their own ids, separate from the email and phone text
    // fields bound further down, and both sets must exist in the layout.
    target.suggestion_email = Utils.findRequiredViewAsType(source, R.id.suggestion_emails_v2, "field 'suggestion_email'", MaterialSpinner.class);
    target.suggestion_phone = Utils.findRequiredViewAsType(source, R.id.suggestion_phone_v2, "field 'suggestion_phone'", MaterialSpinner.class);
    target.suggestion_phone2 = Utils.findRequiredViewAsType(source, R.id.suggestion_phone2_v2, "field 'suggestion_phone2'", MaterialSpinner.class);
    target.ddlInterestedIn = Utils.findRequiredViewAsType(source, R.id.lead_interested_in_v2, "field 'ddlInterestedIn'", MaterialSpinner.class);
    target.ddlVehicleState = Utils.findRequiredViewAsType(source, R.id.lead_vehicle_state_v2, "field 'ddlVehicleState'", MaterialSpinner.class);
    target.ddlVehicleOdo = Utils.findRequiredViewAsType(source, R.id.odo_v2, "field 'ddlVehicleOdo'", MaterialSpinner.class);
    target.ddlPaymentType = Utils.findRequiredViewAsType(source, R.id.payment_type_v2, "field 'ddlPaymentType'", MaterialSpinner.class);
    // From here on every field is a plain EditText, so each id below must point at an EditText or
    // a subclass of it.
    target.txtSubject = Utils.findRequiredViewAsType(source, R.id.lead_subject_v2, "field 'txtSubject'", EditText.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.lead_notes_v2, "field 'txtNotes'", EditText.class);
    target.txtVisitorName = Utils.findRequiredViewAsType(source, R.id.lead_visitor_name_v2, "field 'txtVisitorName'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.lead_visitor_email_v2, "field 'txtEmail'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone_v2, "field 'txtPhone'", EditText.class);
    target.txtPhone2 = Utils.findRequiredViewAsType(source, R.id.lead_visitor_phone2_v2, "field 'txtPhone2'", EditText.class);
    target.txtZipOrPC = Utils.findRequiredViewAsType(source, R.id.lead_visitor_ziporpc_v2, "field 'txtZipOrPC'", EditText.class);
    target.txtAppointmentTime = Utils.findRequiredViewAsType(source, R.id.lead_appointment_v2, "field 'txtAppointmentTime'", EditText.class);
    target.txtVehicleMake = Utils.findRequiredViewAsType(source, R.id.vehicle_make_v2, "field 'txtVehicleMake'", EditText.class);
    target.txtVehicleModel = Utils.findRequiredViewAsType(source, R.id.vehicle_model_v2, "field 'txtVehicleModel'", EditText.class);
    target.txtVehicleYear = Utils.findRequiredViewAsType(source, R.id.vehicle_year_v2, "field 'txtVehicleYear'", EditText.class);
    target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.vehicle_type_v2, "field 'txtVehicleType'", EditText.class);
    target.txtVehicleVin = Utils.findRequiredViewAsType(source, R.id.vehicle_vin_v2, "field 'txtVehicleVin'", EditText.class);
    target.txtVehicleStock = Utils.findRequiredViewAsType(source, R.id.vehicle_stock_v2, "field 'txtVehicleStock'", EditText.class);
    target.txtTradeInMake = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_make_v2, "field 'txtTradeInMake'", EditText.class);
    target.txtTradeInModel = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_model_v2, "field 'txtTradeInModel'", EditText.class);
    target.txtTradeInYear = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_year_v2, "field 'txtTradeInYear'", EditText.class);
    target.txtTradeInType = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_type_v2, "field 'txtTradeInType'", EditText.class);
    // txtOdo is bound to vehicle_trade_in_odo_v2, a different id from the odo_v2 spinner stored in
    // ddlVehicleOdo; nothing here links the two.
    target.txtOdo = Utils.findRequiredViewAsType(source, R.id.vehicle_trade_in_odo_v2, "field 'txtOdo'", EditText.class);
    target.txtDownPayment = Utils.findRequiredViewAsType(source, R.id.down_payment_v2, "field 'txtDownPayment'", EditText.class);
  }

  /**
   * Releases nothing; the view references assigned in the constructor stay in the target's fields.
   */
  @Override
  public void unbind() {
  }
}
