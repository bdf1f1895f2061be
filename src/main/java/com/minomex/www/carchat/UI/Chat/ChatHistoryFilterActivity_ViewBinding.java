/*
 * ButterKnife binding for ChatHistoryFilterActivity: the constructor finds every annotated view in
 * the root and assigns the toolbar, fragment holder, five tab borders, filter bar and summary text
 * to the activity's fields. It then attaches click listeners that call the activity's tab and
 * apply handlers. Each lookup fails with an error naming the field or method if its id is missing,
 * so the layout must contain every one of them.
 */
package com.minomex.www.carchat.UI.Chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class ChatHistoryFilterActivity_ViewBinding implements Unbinder {
  private ChatHistoryFilterActivity target;

  private View viewDateRange;
  private View viewOperator;
  private View viewOthers;
  private View viewChatStatus;
  private View viewLead;
  private View viewSearchApply;

  public ChatHistoryFilterActivity_ViewBinding(final ChatHistoryFilterActivity target,
      View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.fragment_holder_chat_history, "field 'fragmentHolder'", FrameLayout.class);
    // The borders are bound as plain View because only their background colour is changed.
    target.borderDateRange = Utils.findRequiredView(source, R.id.border_date_range, "field 'borderDateRange'");
    target.borderOperator = Utils.findRequiredView(source, R.id.border_operator, "field 'borderOperator'");
    target.borderOthers = Utils.findRequiredView(source, R.id.border_others, "field 'borderOthers'");
    target.borderChatStatus = Utils.findRequiredView(source, R.id.border_chat_status, "field 'borderChatStatus'");
    target.borderLead = Utils.findRequiredView(source, R.id.border_lead, "field 'borderLead'");
    target.chatFilterBar = Utils.findRequiredViewAsType(source, R.id.chat_filter_bar, "field 'chatFilterBar'", LinearLayout.class);
    target.filteredDataText = Utils.findRequiredViewAsType(source, R.id.txt_chat_history_filter_selection_data, "field 'filteredDataText'", TextView.class);
    // One local is reused for each clickable view; each listener captures the final target, not
    // the view.
    View view;
    view = Utils.findRequiredView(source, R.id.alias_btn_date_range, "method 'onDateRangeClick'");
    viewDateRange = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // runs a posted re-enable, so a quick double tap runs a handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDateRangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alias_btn_operator, "method 'onOperatorClick'");
    viewOperator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOperatorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alias_btn_others, "method 'onVisitorClick'");
    viewOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVisitorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alias_btn_chat_status, "method 'onChatStatusClick'");
    viewChatStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChatStatusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alias_btn_lead, "method 'onLeadClick'");
    viewLead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLeadClick();
      }
    });
    // The apply button goes to onSearchApply, which stores the filter and starts the search.
    view = Utils.findRequiredView(source, R.id.chat_search_apply, "method 'onSearchApply'");
    viewSearchApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchApply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHistoryFilterActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.fragmentHolder = null;
    target.borderDateRange = null;
    target.borderOperator = null;
    target.borderOthers = null;
    target.borderChatStatus = null;
    target.borderLead = null;
    target.chatFilterBar = null;
    target.filteredDataText = null;

    // The click listeners are removed so the views no longer hold the activity.
    viewDateRange.setOnClickListener(null);
    viewDateRange = null;
    viewOperator.setOnClickListener(null);
    viewOperator = null;
    viewOthers.setOnClickListener(null);
    viewOthers = null;
    viewChatStatus.setOnClickListener(null);
    viewChatStatus = null;
    viewLead.setOnClickListener(null);
    viewLead = null;
    viewSearchApply.setOnClickListener(null);
    viewSearchApply = null;
  }
}
