/*
 * Lists chats run by other operators, showing the operator, subscriber and visitor names and a
 * status tag on each row. The tag text and background are chosen from the item's chat status
 * first, then its conference mode, then its invite flag.
 */
package com.minomex.www.carchat.Adapters.ChatAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minomex.www.carchat.Adapters.AdapterModel.OthersChatItems;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class OthersChatAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OthersChatItems> datas;
    public OthersChatAdapter(Context context, ArrayList<OthersChatItems> datas){
        this.context=context;
        this.datas=datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OthersChatItems getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View assignedView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered.
        if (assignedView==null){
            assignedView= LayoutInflater.from(context).inflate(R.layout.others_chat_data,null,false);
        }

        TextView operatorName=assignedView.findViewById(R.id.ocd_operator_name);
        TextView subscriberName=assignedView.findViewById(R.id.ocd_subscriber_name);
        TextView visitorName=assignedView.findViewById(R.id.ocd_visitor_name);
        TextView tag=assignedView.findViewById(R.id.ocd_tag);

        OthersChatItems item=getItem(position);
        operatorName.setText(item.ownerName);
        subscriberName.setText(item.subscriberName);
        visitorName.setText(item.visitorName);
        // The default tag background and a cleared tint are set on every bind because rows are
        // reused. Without this, an earlier row's ended background or red invite tint would carry
        // over.
        tag.setBackgroundResource(R.drawable.new_request_label_background);
        tag.setBackgroundTintList(null);

        // The order of checks matters. An ended chat wins over any mode, and Monitor, Whisper or
        // AddToChat win over an invite, so a Monitor item with isInvite true reads Monitoring, not
        // Invited.
        if(item.chatStatus== _ChatStatus.Ended){
            tag.setText("Ended");
            tag.setBackgroundResource(R.drawable.end_chat_request);
        }else {
            _ConferenceMode statusType=item.conferenceMode;
            if(statusType==_ConferenceMode.Monitor){
                tag.setText("Monitoring");
            } else if (statusType==_ConferenceMode.Whisper) {
                tag.setText("Whispering");
            }else if (statusType==_ConferenceMode.AddToChat) {
                tag.setText("Conference");
            }else if (item.isInvite) {
                // Only invited rows get the red tint, laid over the default label background.
                tag.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                tag.setText("Invited");
            } else if (statusType==_ConferenceMode.None || statusType==_ConferenceMode.Prospect) {
                tag.setText("In Chat");
            }
        }
        return assignedView;
    }
}
