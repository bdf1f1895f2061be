/*
 * Finds the activity's toolbar, result list and no-result text under the given root view by id and
 * assigns them to its bound fields; each is required and of the stated type, so a missing or
 * mistyped view fails at bind time.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class ChatSearchResultActivity_ViewBinding implements Unbinder {
  public ChatSearchResultActivity_ViewBinding(ChatSearchResultActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.acsr_list_result, "field 'listView'", ListView.class);
    target.txtNoResultView = Utils.findRequiredViewAsType(source, R.id.acsr_txt_no_result_view, "field 'txtNoResultView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
