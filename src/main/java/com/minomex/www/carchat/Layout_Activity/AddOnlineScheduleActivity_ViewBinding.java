/*
 * Connects AddOnlineScheduleActivity's fields to views in its layout by ID and sends clicks on the
 * from and to rows to setFromTime and setToTime. Each required view must exist with the expected
 * type, or the lookup throws an error naming the field.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class AddOnlineScheduleActivity_ViewBinding implements Unbinder {
  public AddOnlineScheduleActivity_ViewBinding(final AddOnlineScheduleActivity target, View source) {

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    View view;
    // The from row is looked up once, stored as layoutFrom, and given a debouncing click listener
    // that calls setFromTime.
    view = Utils.findRequiredView(source, R.id.layout_from_time, "field 'layoutFrom' and method 'setFromTime'");
    target.layoutFrom = Utils.castView(view, R.id.layout_from_time, "field 'layoutFrom'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFromTime();
      }
    });
    // The to row follows the same pattern and opens the picker through setToTime.
    view = Utils.findRequiredView(source, R.id.layout_to_time, "field 'layoutTo' and method 'setToTime'");
    target.layoutTo = Utils.castView(view, R.id.layout_to_time, "field 'layoutTo'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setToTime();
      }
    });
    // These four text views are where the setTimerO callbacks write the chosen times and AM/PM
    // modes.
    target.textViewFromTime = Utils.findRequiredViewAsType(source, R.id.tv_from_time, "field 'textViewFromTime'", TextView.class);
    target.textViewFromMode = Utils.findRequiredViewAsType(source, R.id.tv_from_mode, "field 'textViewFromMode'", TextView.class);
    target.textViewToTime = Utils.findRequiredViewAsType(source, R.id.tv_to_time, "field 'textViewToTime'", TextView.class);
    target.textViewToMode = Utils.findRequiredViewAsType(source, R.id.tv_to_mode, "field 'textViewToMode'", TextView.class);
  }

  /**
   * Leaves all bound fields and listeners in place.
   */
  @Override
  public void unbind() {

  }
}
