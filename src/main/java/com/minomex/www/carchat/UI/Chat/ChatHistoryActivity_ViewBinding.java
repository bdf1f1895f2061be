/*
 * ButterKnife binding for ChatHistoryActivity: it finds the toolbar and the filter layout in the
 * given root view and assigns them to the activity's fields. It fails if either id is absent or
 * has the wrong view type.
 */
package com.minomex.www.carchat.UI.Chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class ChatHistoryActivity_ViewBinding implements Unbinder {
  public ChatHistoryActivity_ViewBinding(ChatHistoryActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.chat_history_filter, "field 'filterLayout'", LinearLayout.class);
  }
}
