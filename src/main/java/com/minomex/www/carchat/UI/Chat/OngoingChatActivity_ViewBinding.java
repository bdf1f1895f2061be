/*
 * Fills the package-visible fields of an OngoingChatActivity from its layout. The views cover the
 * message list and text input with the send action, the visitor typing status, the more-options
 * button and panel, and a sending progress bar. They also cover the action panel, a reconnect
 * button, a bottom sheet, and the video chat card with its two video containers and pause and mic
 * toggles. Every lookup uses findRequiredViewAsType, so a missing id or a mismatched view class
 * fails at bind time with the quoted field name, not later when the field is used.
 */
package com.minomex.www.carchat.UI.Chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class OngoingChatActivity_ViewBinding implements Unbinder {
  /**
   * Each line checks the view's class as well as its presence, so the declared field type and the
   * layout's view class must stay compatible.
   */
  public OngoingChatActivity_ViewBinding(OngoingChatActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.chatMessageListView = Utils.findRequiredViewAsType(source, R.id.chat_message_listview, "field 'chatMessageListView'", ListView.class);
    target.chatInputText = Utils.findRequiredViewAsType(source, R.id.chat_input_text, "field 'chatInputText'", EditText.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'sendMessage'", FloatingActionButton.class);
    target.typing = Utils.findRequiredViewAsType(source, R.id.visitor_typing_status, "field 'typing'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageView.class);
    // Typed only as a ViewGroup, so any container class placed at this id passes the check.
    target.hiddenPanel = Utils.findRequiredViewAsType(source, R.id.more_option_layout, "field 'hiddenPanel'", ViewGroup.class);
    target.sendProgressBar = Utils.findRequiredViewAsType(source, R.id.sending_progress_bar, "field 'sendProgressBar'", ProgressBar.class);
    target.chatMessageActionPanel = Utils.findRequiredViewAsType(source, R.id.chat_actions, "field 'chatMessageActionPanel'", RelativeLayout.class);
    target.btnReconnectFBSMS = Utils.findRequiredViewAsType(source, R.id.btn_reconnect_fb_sms, "field 'btnReconnectFBSMS'", Button.class);
    target.tokWidget = Utils.findRequiredViewAsType(source, R.id.tok_widget, "field 'tokWidget'", LinearLayout.class);
    // The view at this id must be a BottomSheetLayout from the Flipboard bottomsheet library, or a
    // subclass of it.
    target.blockBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.block_bottom_sheet, "field 'blockBottomSheetLayout'", BottomSheetLayout.class);
    target.videoChatLayout = Utils.findRequiredViewAsType(source, R.id.video_chat_layout, "field 'videoChatLayout'", CardView.class);
    // The publisher and subscriber containers are separate ids of the same class, so swapping them
    // in the layout would pass the type check without any error.
    target.mPublisherViewContainer = Utils.findRequiredViewAsType(source, R.id.publisher_container, "field 'mPublisherViewContainer'", FrameLayout.class);
    target.mSubscriberViewContainer = Utils.findRequiredViewAsType(source, R.id.subscriber_container, "field 'mSubscriberViewContainer'", FrameLayout.class);
    target.videoPausePlayToggle = Utils.findRequiredViewAsType(source, R.id.video_play_pause_toggle, "field 'videoPausePlayToggle'", ToggleButton.class);
    target.micOffOnToggle = Utils.findRequiredViewAsType(source, R.id.video_mic_on_off_toggle, "field 'micOffOnToggle'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
