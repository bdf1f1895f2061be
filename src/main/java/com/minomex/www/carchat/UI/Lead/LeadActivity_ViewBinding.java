/*
 * Looks up each widget of the lead form inside an inflated view hierarchy and stores it in the
 * matching field of a LeadActivity, which lets the activity read and fill the form through those
 * fields. Every lookup runs once, in the constructor, in the order listed. Each lookup is
 * required, so a layout that lacks an id stops the binding at that id and leaves the later fields
 * untouched.
 */
package com.minomex.www.carchat.UI.Lead;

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

/**
 * Holds no state of its own and keeps no reference to the target or the source once construction
 * ends.
 */
public class LeadActivity_ViewBinding implements Unbinder {
  /**
   * The source must be a view that contains every id below, so build this only after the
   * activity's layout exists. Until then the target's widget fields keep their Java default of
   * null.
   */
  public LeadActivity_ViewBinding(LeadActivity target, View source) {
    // Utils.findRequiredViewAsType finds the view by id within the source and casts it to the
    // given class. It throws IllegalStateException, naming the quoted field, when the id is
    // missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtLeadInfo = Utils.findRequiredViewAsType(source, R.id.lead_type, "field 'txtLeadInfo'", TextView.class);
    target.ddlLeadSubscriber = Utils.findRequiredViewAsType(source, R.id.lead_subscriber, "field 'ddlLeadSubscriber'", MaterialSpinner.class);
    target.ddlLeadDepartment = Utils.findRequiredViewAsType(source, R.id.lead_department, "field 'ddlLeadDepartment'", MaterialSpinner.class);
    target.ddlLeadCategory = Utils.findRequiredViewAsType(source, R.id.lead_category, "field 'ddlLeadCategory'", MaterialSpinner.class);
    target.ddlVehicleState = Utils.findRequiredViewAsType(source, R.id.lead_vehicle_state, "field 'ddlVehicleState'", MaterialSpinner.class);
    // This spinner is bound to the id odo and is a separate widget from the text field txtOdo
    // (vehicle_trade_in_odo). Keep the two apart when editing the layout.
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
    // Typed as ImageView, so the layout element with this id must be an ImageView or a subclass,
    // or the cast check fails.
    target.clearAppointmentTimeButton = Utils.findRequiredViewAsType(source, R.id.clear_appointment_time_button, "field 'clearAppointmentTimeButton'", ImageView.class);
    // The id is the plural suggestion_emails but the field is suggestion_email. Failure messages
    // quote the field name, not the id.
    target.suggestion_email = Utils.findRequiredViewAsType(source, R.id.suggestion_emails, "field 'suggestion_email'", MaterialSpinner.class);
    target.suggestion_phone = Utils.findRequiredViewAsType(source, R.id.suggestion_phone, "field 'suggestion_phone'", MaterialSpinner.class);
    target.suggestion_phone2 = Utils.findRequiredViewAsType(source, R.id.suggestion_phone2, "field 'suggestion_phone2'", MaterialSpinner.class);
    // Bound last. If any earlier lookup throws, this field is never assigned.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
  }
}
