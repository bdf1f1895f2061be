/*
 * Fills OngoingChatActivity's view fields from the given root. These are the toolbar, message
 * list, input box and send button, the visitor typing label, the options panel and its trigger, a
 * sending progress bar, the message action panel and a reconnect button. They also include the
 * video chat area with its two frame containers and its pause and microphone toggles. Lookups run
 * once, in order, in the constructor.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class OngoingChatActivity_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws with the quoted field name if the id is absent or the view has
   * another class, so every id here must exist in the activity's layout, the video views included
   * even when no video chat runs.
   */
  public OngoingChatActivity_ViewBinding(OngoingChatActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.chatMessageListView = Utils.findRequiredViewAsType(source, R.id.chat_message_listview, "field 'chatMessageListView'", ListView.class);
    target.chatInputText = Utils.findRequiredViewAsType(source, R.id.chat_input_text, "field 'chatInputText'", EditText.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'sendMessage'", ImageButton.class);
    target.typing = Utils.findRequiredViewAsType(source, R.id.visitor_typing_status, "field 'typing'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageView.class);
    // hiddenPanel and videoChatLayout are requested only as ViewGroup, so the layout may use any
    // container class for them.
    target.hiddenPanel = Utils.findRequiredViewAsType(source, R.id.more_option_layout, "field 'hiddenPanel'", ViewGroup.class);
    target.sendProgressBar = Utils.findRequiredViewAsType(source, R.id.sending_progress_bar, "field 'sendProgressBar'", ProgressBar.class);
    target.chatMessageActionPanel = Utils.findRequiredViewAsType(source, R.id.chat_actions, "field 'chatMessageActionPanel'", RelativeLayout.class);
    target.btnReconnectFBSMS = Utils.findRequiredViewAsType(source, R.id.btn_reconnect_fb_sms, "field 'btnReconnectFBSMS'", Button.class);
    target.videoChatLayout = Utils.findRequiredViewAsType(source, R.id.video_chat_layout, "field 'videoChatLayout'", ViewGroup.class);
    target.mPublisherViewContainer = Utils.findRequiredViewAsType(source, R.id.publisher_container, "field 'mPublisherViewContainer'", FrameLayout.class);
    target.mSubscriberViewContainer = Utils.findRequiredViewAsType(source, R.id.subscriber_container, "field 'mSubscriberViewContainer'", FrameLayout.class);
    target.videoPausePlayToggle = Utils.findRequiredViewAsType(source, R.id.video_play_pause_toggle, "field 'videoPausePlayToggle'", ToggleButton.class);
    target.micOffOnToggle = Utils.findRequiredViewAsType(source, R.id.video_mic_on_off_toggle, "field 'micOffOnToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
  }
}
