/*
 * Turns each ChatSearchResultData into a row showing a connection-type icon, the visitor's name or
 * phone number, the subscriber, site, message and request time, and either a missed-chat marker or
 * a lead badge. The adapter keeps the list it is given rather than a copy, so its positions match
 * the list the activity indexes on click. getView reuses a recycled row when one is passed but
 * looks up its child views again on each call.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minomex.www.carchat.Models._Enum._ChatStatusType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.chatlead.servicespro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatSearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the activity, so it only changes when the activity builds a new adapter.
     */
    private ArrayList<ChatSearchResultData> items;

    public ChatSearchResultAdapter(Context context, ArrayList<ChatSearchResultData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatSearchResultData getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable across reloads.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Only a null view causes inflation; a recycled row is filled in again from scratch.
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.chat_search_result_data, null, false);

        // A fresh ViewHolder is built on every call and is not kept on the view.
        ViewHolder viewHolder = setViewItems(view);

        ChatSearchResultData chatSearchResultData = getItem(i);

        // SMS rows show the phone number. Facebook, GoogleBusinessChat and Instagram rows show
        // visitorName as given. Any other mode, including the default None, gets the web icon and
        // a fallback name.
        if(chatSearchResultData.ChatMode == _VisitorConnection.SMS) {
            viewHolder.visitorConnectionImage.setImageResource(R.drawable.icon_sms_chat);
            viewHolder.visitorNameOrNumber.setText(chatSearchResultData.PhoneNumber);
        }
        else if(chatSearchResultData.ChatMode == _VisitorConnection.Facebook) {
            viewHolder.visitorConnectionImage.setImageResource(R.drawable.icon_fb_chat);
            viewHolder.visitorNameOrNumber.setText(chatSearchResultData.visitorName);
        }
        else if(chatSearchResultData.ChatMode == _VisitorConnection.GoogleBusinessChat) {
            viewHolder.visitorConnectionImage.setImageResource(R.drawable.icon_gbc);
            viewHolder.visitorNameOrNumber.setText(chatSearchResultData.visitorName);

        }
        else if(chatSearchResultData.ChatMode == _VisitorConnection.Instagram) {
            viewHolder.visitorConnectionImage.setImageResource(R.drawable.icon_insta);
            viewHolder.visitorNameOrNumber.setText(chatSearchResultData.visitorName);
        }
        else {
            viewHolder.visitorConnectionImage.setImageResource(R.drawable.icon_web_chat);

            String visitorName = chatSearchResultData.visitorName;
            // A null or empty name becomes "Guest"; for example, visitorName "" is shown as Guest.
            if((visitorName == null) || (visitorName != null && visitorName.equals("")))
                visitorName = "Guest";

            viewHolder.visitorNameOrNumber.setText(visitorName);
        }

        viewHolder.subscriberName.setText(chatSearchResultData.visitorSubscriberName);
        viewHolder.siteURL.setText(chatSearchResultData.SiteUrl);
        viewHolder.visitorQuestion.setText(chatSearchResultData.visitorMessage);

        // Uses the device locale and a 12-hour clock, so a request at 14:05:09 shows its time as
        // 02:05:09 PM in English.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.getDefault());
        String time = sdf.format(chatSearchResultData.chatRequestTime);
        viewHolder.time.setText(time);

        // Missed chats hide the lead badge altogether; other chats show leadType's description
        // unless it is None.
        if(chatSearchResultData.chatStatus == _ChatStatusType.Missed) {
            viewHolder.missedChatImage.setVisibility(View.VISIBLE);
            viewHolder.leadStatus.setVisibility(View.GONE);
        }
        else {
            viewHolder.missedChatImage.setVisibility(View.GONE);

            if(chatSearchResultData.leadType == _LeadType.None)
                viewHolder.leadStatus.setVisibility(View.GONE);
            else {
                viewHolder.leadStatus.setVisibility(View.VISIBLE);
                viewHolder.leadStatus.setText(chatSearchResultData.leadType.getDescription());
            }
        }

        return view;
    }

    /**
     * Resolves every child view of the row layout by id into a new holder.
     */
    private ViewHolder setViewItems(View view) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.visitorNameOrNumber = (TextView) view.findViewById(R.id.csrd_visitor_name_or_number);
        viewHolder.subscriberName = (TextView) view.findViewById(R.id.csrd_subscriber_name);
        viewHolder.siteURL = (TextView) view.findViewById(R.id.csrd_site_url);
        viewHolder.visitorQuestion = (TextView) view.findViewById(R.id.csrd_message);
        viewHolder.time = (TextView) view.findViewById(R.id.csrd_time);
        viewHolder.missedChatImage = (ImageView) view.findViewById(R.id.csrd_image_missed);
        viewHolder.leadStatus = (TextView) view.findViewById(R.id.csrd_lead_card);
        viewHolder.visitorConnectionImage = (ImageView) view.findViewById(R.id.csrd_image_visitor_connection);

        return viewHolder;
    }

    private class ViewHolder {
        TextView leadStatus;
        TextView visitorNameOrNumber;
        TextView subscriberName;
        TextView siteURL;
        TextView visitorQuestion;
        TextView time;
        ImageView visitorConnectionImage;
        ImageView missedChatImage;
    }
}
