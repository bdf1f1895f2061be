package com.minomex.www.carchat.Adapters.ChatAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.TextViewTimeCounter;
import com.chatlead.servicespro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * List adapter for incoming chat requests; rows are reused through convertView, so every view
 * state must be set on each call.
 */
public class ChatRequestAdapter extends BaseAdapter
{
    private static final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private ArrayList<ReadyToChatItems> items;
    private Context context;


    public ChatRequestAdapter(ArrayList<ReadyToChatItems> readyToChatItems, Context context) {
        this.items = readyToChatItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadyToChatItems getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_request_item, null, false);
        }

        LinearLayout timerUnread = (LinearLayout) convertView.findViewById(R.id.timer_unread);
        ImageView countryFalg = (ImageView) convertView.findViewById(R.id.country_flag);
        TextView visitorName = (TextView) convertView.findViewById(R.id.chat_request_visitor_name);
        TextView status = convertView.findViewById(R.id.chat_requst_status);
        TextView locationName = convertView.findViewById(R.id.chat_request_visitor_location);
        TextView question = convertView.findViewById(R.id.chat_request_question);
        TextView unreadMesasages = convertView.findViewById(R.id.chat_unreaad_count);
        TextViewTimeCounter activeTimer = convertView.findViewById(R.id.time_to_display);
        TextView lastMessageTime = convertView.findViewById(R.id.last_message_time);
        TextView subscriberName = convertView.findViewById(R.id.chat_request_subscriber_name);

        ReadyToChatItems model = getItem(position);
        String vName = model.getVisitorName();
        if ( vName != null && !vName.isEmpty() )
            visitorName.setText(vName);
        else
            visitorName.setText("Guest");

        String srbName = model.subscriberName;
        if ( srbName != null && !srbName.equals("") )
            subscriberName.setText(srbName);
        else
            subscriberName.setText("No subscriber name found");

        String message = model.question;
        if (message != null)
        {
            question.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            // The text after the first colon is checked for the typing marker; with no colon the
            // whole message is checked.
            String chatMessage = message.substring(message.indexOf(':') + 1).trim();
            if (chatMessage.startsWith("~4t566@^7f"))
            {
                // The marker is replaced in the full message, so any prefix before the colon stays
                // visible.
                String text = message.replace("~4t566@^7f", "[typing...]");
                question.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT));
                question.setTextColor(Color.parseColor("#00aa11"));
            }
            else
                question.setTextColor(Color.GRAY);
        }
        int rtcStatu = model.getReadyToChatStatus();
        status.setVisibility(View.VISIBLE);

        String leadTypeValue = model.leadType;
        // leadType must not be null. Only rows with no lead show chat status; lead rows show the
        // lead kind instead.
        if (leadTypeValue.equals("None"))
        {
            if (rtcStatu == _ChatStatus.ReadyToChat.getValue())
            {
                status.setText("New");
                status.setBackgroundResource(R.drawable.new_request_label_background);
            }
            else if (rtcStatu == _ChatStatus.InChat.getValue())
            {
                status.setVisibility(View.VISIBLE);
                status.setText("Ongoing");
                status.setBackgroundResource(R.drawable.lead);
            }
            else if (rtcStatu == _ChatStatus.Ended.getValue())
            {
                status.setText("Ended");
                status.setBackgroundResource(R.drawable.end_chat_request);
                // Ended chats clear their unread count and timer on the model itself, so later
                // renders stay cleared.
                model.unreadMessages = 0;
                model.isTimerActivated = false;
            }
            else if (rtcStatu == _ChatStatus.MissedChat.getValue() || rtcStatu == _ChatStatus.RolledOver.getValue())
            {
                status.setText("Missed");
                status.setBackgroundResource(R.drawable.missed_chat_request);
            }
        }

        else
        {
            // Lead rows also clear unread count and timer in the model.
            model.unreadMessages = 0;
            model.isTimerActivated = false;
            if (leadTypeValue.equals("Elead"))
                status.setText("E-Lead");
            else if (leadTypeValue.equals("Plead"))
                status.setText("P-Lead");
            else if (leadTypeValue.equals("VIPlead"))
                status.setText("VIP-Lead");
            else
                status.setText(leadTypeValue);

            status.setBackgroundResource(R.drawable.lead);
        }

        // INVISIBLE rather than GONE keeps the row layout from shifting.
        if (model.unreadMessages == 0)
            unreadMesasages.setVisibility(View.INVISIBLE);
        else
        {
            unreadMesasages.setVisibility(View.VISIBLE);
            unreadMesasages.setText(String.valueOf(model.unreadMessages));
        }

        // The timer view must always be started or stopped because a reused row may still be
        // counting from an earlier item.
        if (model.isTimerActivated)
        {
            timerUnread.setVisibility(View.VISIBLE);
            activeTimer.startTimer(model.baseTime);
            lastMessageTime.setVisibility(View.INVISIBLE);
        }
        else
        {
            timerUnread.setVisibility(View.INVISIBLE);
            activeTimer.stopTimer();
            lastMessageTime.setVisibility(View.VISIBLE);
            // Today's messages show a clock time, older ones a day/month/year date.
            String text = DateUtils.isToday(model.lastMessageTime) ? SIMPLE_TIME_FORMAT.format(new Date(model.lastMessageTime)) : SIMPLE_DATE_FORMAT.format(new Date(model.lastMessageTime));
            lastMessageTime.setText(text);
        }

        locationName.setText(model.location);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.circleCrop().placeholder(R.drawable.icon_web_chat);

        String location = model.location;
        // For "City, Region, Country" the last comma part is taken as the country, for example
        // "Paris, France" gives "France".
        if (location.contains(","))
        {
            String[] locationInfo = location.split(",");
            String country = locationInfo[locationInfo.length - 1].trim();
            country = AppUtils.getAbbriviatedCountry(country).toLowerCase();
            String url = String.format("%s/CountryFlags/%s.png", System.getProperty("carchat.server", "https://static.flags.example"), country);
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(countryFalg);
        }
        else if (location.equals(""))
        {
            locationName.setText("(Location unavailable)");
            countryFalg.setImageResource(R.drawable.icon_web_chat);
        }
        else
        {
            String country = AppUtils.getAbbriviatedCountry(location).toLowerCase();
            String url = String.format("%s/CountryFlags/%s.png", System.getProperty("carchat.server", "https://static.flags.example"), country);
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(countryFalg);
        }
        // A known channel icon replaces the flag; these calls come after the Glide load is
        // started, so a finishing load may still overwrite the icon.
        if (model.visitorConnection != null)
        {
            if (model.visitorConnection.equalsIgnoreCase("facebook"))
            {
                countryFalg.setImageResource(R.drawable.icon_fb_chat);
            }
            if (model.visitorConnection.equalsIgnoreCase("googlebusinesschat"))
            {
                countryFalg.setImageResource(R.drawable.icon_gbc);
            }
            if (model.visitorConnection.equalsIgnoreCase("instagram"))
            {
                countryFalg.setImageResource(R.drawable.icon_insta);
            }
            if (model.visitorConnection.equalsIgnoreCase("sms"))
            {
                countryFalg.setImageResource(R.drawable.icon_sms_chat);
            }
        }

        return convertView;
    }
}
