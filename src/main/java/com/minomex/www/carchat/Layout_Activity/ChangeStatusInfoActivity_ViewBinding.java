/*
 * Fills the activity's toolbar and info text fields by looking each view up by id in the source
 * view; ButterKnife throws if either is missing or of another type. unbind releases nothing.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class ChangeStatusInfoActivity_ViewBinding implements Unbinder {
    public ChangeStatusInfoActivity_ViewBinding(ChangeStatusInfoActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
        target.txtInfoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'txtInfoText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
