/*
 * Binds TranslateActivity's seven annotated view fields by looking up each ID under the given
 * source view and casting it to the field's type. ButterKnife.bind(this) reaches this constructor.
 * It throws an exception naming the field if a view is missing or has the wrong type.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class TranslateActivity_ViewBinding implements Unbinder {
  public TranslateActivity_ViewBinding(TranslateActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.enableTrans = Utils.findRequiredViewAsType(source, R.id.enable_translation_switch, "field 'enableTrans'", Switch.class);
    target.transListView = Utils.findRequiredViewAsType(source, R.id.list_all_language, "field 'transListView'", ListView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.language_search_input_text, "field 'searchText'", EditText.class);
    target.rbGroupUser = Utils.findRequiredViewAsType(source, R.id.at_radio_group, "field 'rbGroupUser'", RadioGroup.class);
    target.rbOperatorLanguage = Utils.findRequiredViewAsType(source, R.id.at_operator_language, "field 'rbOperatorLanguage'", RadioButton.class);
    target.rbVisitorLanguage = Utils.findRequiredViewAsType(source, R.id.at_visitor_language, "field 'rbVisitorLanguage'", RadioButton.class);
  }

  /**
   * Does nothing, so the bound fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
