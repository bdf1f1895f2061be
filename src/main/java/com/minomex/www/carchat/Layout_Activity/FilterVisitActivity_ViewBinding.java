/*
 * Fills the filter activity's toolbar and four summary text fields by looking each up by id in the
 * source view. The field name passed with each lookup appears in the error ButterKnife throws when
 * a view is missing or has the wrong type.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class FilterVisitActivity_ViewBinding implements Unbinder {
    public FilterVisitActivity_ViewBinding(FilterVisitActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
        target.subNameData = Utils.findRequiredViewAsType(source, R.id.txt_subscriber_name_filter_data, "field 'subNameData'", TextView.class);
        target.siteNameData = Utils.findRequiredViewAsType(source, R.id.txt_site_name_filter_data, "field 'siteNameData'", TextView.class);
        target.locationData = Utils.findRequiredViewAsType(source, R.id.txt_location_filter_data, "field 'locationData'", TextView.class);
        target.statusData = Utils.findRequiredViewAsType(source, R.id.txt_status_filter_data, "field 'statusData'", TextView.class);
    }

    /**
     * Nothing is released here, so the five fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
