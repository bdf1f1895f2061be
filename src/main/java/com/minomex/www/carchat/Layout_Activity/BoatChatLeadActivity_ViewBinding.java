/*
 * Fills the view fields of BoatChatLeadActivity from a bound layout. Each field is looked up by
 * resource id and cast to its declared type: the lead type text, dropdown spinners, lead, visitor,
 * vehicle, trade-in and payment text inputs, the appointment clear icon, three suggestion spinners
 * and the scroll view. All assignments happen in the constructor, so every field is set before the
 * activity uses it. unbind leaves the fields as they are.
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

public class BoatChatLeadActivity_ViewBinding implements Unbinder {
  /**
   * The quoted field description in each call is used only in the error raised when the view is
   * missing or has the wrong type.
   */
  public BoatChatLeadActivity_ViewBinding(BoatChatLeadActivity target, View view) {
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.txtLeadInfo = Utils.findRequiredViewAsType(view, R.id.lead_type, "field 'txtLeadInfo'", TextView.class);
    // The ddl fields are MaterialSpinner dropdowns, while the txt fields in the following lines
    // are plain EditText inputs.
    target.ddlLeadSubscriber = Utils.findRequiredViewAsType(view, R.id.lead_subscriber, "field 'ddlLeadSubscriber'", MaterialSpinner.class);
    target.ddlLeadDepartment = Utils.findRequiredViewAsType(view, R.id.lead_department, "field 'ddlLeadDepartment'", MaterialSpinner.class);
    target.ddlLeadCategory = Utils.findRequiredViewAsType(view, R.id.lead_category, "field 'ddlLeadCategory'", MaterialSpinner.class);
    target.ddlVehicleState = Utils.findRequiredViewAsType(view, R.id.lead_vehicle_state, "field 'ddlVehicleState'", MaterialSpinner.class);
    // ddlVehicleOdo is bound to the odo id, while txtOdo further down is bound to the separate
    // trade-in odo id.
    target.ddlVehicleOdo = Utils.findRequiredViewAsType(view, R.id.odo, "field 'ddlVehicleOdo'", MaterialSpinner.class);
    target.ddlInterestedIn = Utils.findRequiredViewAsType(view, R.id.lead_interested_in, "field 'ddlInterestedIn'", MaterialSpinner.class);
    target.ddlPaymentType = Utils.findRequiredViewAsType(view, R.id.payment_type, "field 'ddlPaymentType'", MaterialSpinner.class);
    target.txtSubject = Utils.findRequiredViewAsType(view, R.id.lead_subject, "field 'txtSubject'", EditText.class);
    target.txtNotes = Utils.findRequiredViewAsType(view, R.id.lead_notes, "field 'txtNotes'", EditText.class);
    target.txtVisitorName = Utils.findRequiredViewAsType(view, R.id.lead_visitor_name, "field 'txtVisitorName'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(view, R.id.lead_visitor_email, "field 'txtEmail'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(view, R.id.lead_visitor_phone, "field 'txtPhone'", EditText.class);
    target.txtPhone2 = Utils.findRequiredViewAsType(view, R.id.lead_visitor_phone2, "field 'txtPhone2'", EditText.class);
    target.txtZipOrPC = Utils.findRequiredViewAsType(view, R.id.lead_visitor_ziporpc, "field 'txtZipOrPC'", EditText.class);
    target.txtVehicleMake = Utils.findRequiredViewAsType(view, R.id.vehicle_make, "field 'txtVehicleMake'", EditText.class);
    target.txtVehicleModel = Utils.findRequiredViewAsType(view, R.id.vehicle_model, "field 'txtVehicleModel'", EditText.class);
    target.txtVehicleYear = Utils.findRequiredViewAsType(view, R.id.vehicle_year, "field 'txtVehicleYear'", EditText.class);
    target.txtVehicleType = Utils.findRequiredViewAsType(view, R.id.vehicle_type, "field 'txtVehicleType'", EditText.class);
    target.txtVehicleVin = Utils.findRequiredViewAsType(view, R.id.vehicle_vin, "field 'txtVehicleVin'", EditText.class);
    target.txtVehicleStock = Utils.findRequiredViewAsType(view, R.id.vehicle_stock, "field 'txtVehicleStock'", EditText.class);
    // The trade-in fields use vehicle_trade_in ids, distinct from the vehicle ids bound just
    // above.
    target.txtTradeInMake = Utils.findRequiredViewAsType(view, R.id.vehicle_trade_in_make, "field 'txtTradeInMake'", EditText.class);
    target.txtTradeInModel = Utils.findRequiredViewAsType(view, R.id.vehicle_trade_in_model, "field 'txtTradeInModel'", EditText.class);
    target.txtTradeInYear = Utils.findRequiredViewAsType(view, R.id.vehicle_trade_in_year, "field 'txtTradeInYear'", EditText.class);
    target.txtTradeInType = Utils.findRequiredViewAsType(view, R.id.vehicle_trade_in_type, "field 'txtTradeInType'", EditText.class);
    target.txtOdo = Utils.findRequiredViewAsType(view, R.id.vehicle_trade_in_odo, "field 'txtOdo'", EditText.class);
    target.txtDownPayment = Utils.findRequiredViewAsType(view, R.id.down_payment, "field 'txtDownPayment'", EditText.class);
    target.txtAppointmentTime = Utils.findRequiredViewAsType(view, R.id.lead_appointment, "field 'txtAppointmentTime'", EditText.class);
    // The only ImageView in this binding; it sits next to the appointment time input.
    target.clearAppointmentTimeButton = Utils.findRequiredViewAsType(view, R.id.clear_appointment_time_button, "field 'clearAppointmentTimeButton'", ImageView.class);
    // Each suggestion spinner is bound to its own id, next to the email, phone and second phone
    // inputs.
    target.suggestion_email = Utils.findRequiredViewAsType(view, R.id.suggestion_emails, "field 'suggestion_email'", MaterialSpinner.class);
    target.suggestion_phone = Utils.findRequiredViewAsType(view, R.id.suggestion_phone, "field 'suggestion_phone'", MaterialSpinner.class);
    target.suggestion_phone2 = Utils.findRequiredViewAsType(view, R.id.suggestion_phone2, "field 'suggestion_phone2'", MaterialSpinner.class);
    // Last lookup; because each lookup is required, the layout must contain every one of these ids
    // for the binding to finish.
    target.scrollView = Utils.findRequiredViewAsType(view, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this method too.
   */
  @Override
  @CallSuper
  public void unbind() {
    // No view bindings need to be cleared.
  }
}
