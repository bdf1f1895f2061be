/*
 * Looks up the views of OnlineOfflineStrategyActivity's screen by resource id and stores each one,
 * cast to its widget type, in a field of that activity. Every lookup runs once, eagerly, inside
 * the constructor. The description string passed with each id, such as "field 'mToolbar'", goes
 * into ButterKnife's error message when the view is missing or has a different type. The fields
 * have no order between them, so the lookups can be reordered freely.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

/**
 * Holds no state of its own; all of its work is the side effect on the target's fields.
 */
public class OnlineOfflineStrategyActivity_ViewBinding implements Unbinder {
  /**
   * Every call here is a required lookup, so a layout lacking any of these ids fails right here,
   * before the activity can touch a null field.
   */
  public OnlineOfflineStrategyActivity_ViewBinding(OnlineOfflineStrategyActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.btnStWeekdays = Utils.findRequiredViewAsType(source, R.id.btn_st_weekdays, "field 'btnStWeekdays'", Button.class);
    target.btnEtWeekdays = Utils.findRequiredViewAsType(source, R.id.btn_et_weekdays, "field 'btnEtWeekdays'", Button.class);
    target.btnStWeekends = Utils.findRequiredViewAsType(source, R.id.btn_st_weekends, "field 'btnStWeekends'", Button.class);
    target.btnEtWeekends = Utils.findRequiredViewAsType(source, R.id.btn_et_weekends, "field 'btnEtWeekends'", Button.class);
    // The schedule switch and the four start and end buttons come from the same layout the weekday
    // and weekend labels below are taken from.
    target.activateOnlineSchedule = Utils.findRequiredViewAsType(source, R.id.activate_online_schedule, "field 'activateOnlineSchedule'", Switch.class);
    target.tvWeekdays = Utils.findRequiredViewAsType(source, R.id.tv_weekdays, "field 'tvWeekdays'", TextView.class);
    target.tvWeekend = Utils.findRequiredViewAsType(source, R.id.tv_weekend, "field 'tvWeekend'", TextView.class);
    // Seven toggles, one per day from Monday to Sunday, each bound separately.
    target.tMon = Utils.findRequiredViewAsType(source, R.id.t_mon, "field 'tMon'", ToggleButton.class);
    target.tTue = Utils.findRequiredViewAsType(source, R.id.t_tue, "field 'tTue'", ToggleButton.class);
    target.tWed = Utils.findRequiredViewAsType(source, R.id.t_wed, "field 'tWed'", ToggleButton.class);
    target.tThu = Utils.findRequiredViewAsType(source, R.id.t_thu, "field 'tThu'", ToggleButton.class);
    target.tFri = Utils.findRequiredViewAsType(source, R.id.t_fri, "field 'tFri'", ToggleButton.class);
    target.tSat = Utils.findRequiredViewAsType(source, R.id.t_sat, "field 'tSat'", ToggleButton.class);
    target.tSun = Utils.findRequiredViewAsType(source, R.id.t_sun, "field 'tSun'", ToggleButton.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply_schedule, "field 'btnApply'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
