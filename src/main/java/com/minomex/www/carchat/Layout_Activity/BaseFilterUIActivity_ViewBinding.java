/*
 * Assigns three BaseFilterUIActivity view fields from the layout by id when the activity is bound.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class BaseFilterUIActivity_ViewBinding implements Unbinder {
  public BaseFilterUIActivity_ViewBinding(BaseFilterUIActivity target, View view) {
    // Each lookup fails with an exception that names the field when its id is missing or the view
    // has another type.
    target.allCheckbox = Utils.findRequiredViewAsType(view, R.id.checkbox_visit_filter_all_item, "field 'allCheckbox'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(view, R.id.list_filter_data, "field 'listView'", ListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
  }
  
  /** 
   * Does nothing.
   */
  public void unbind() {
    // No view bindings need to be cleared.
  }
}
