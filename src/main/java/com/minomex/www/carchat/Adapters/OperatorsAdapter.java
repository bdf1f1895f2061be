/*
 * Binds a list of operators to rows showing avatar, name, last message, time, presence dot and
 * unread badge. The list passed in is used directly, so changes made to it show once the adapter
 * is notified.
 */
package com.minomex.www.carchat.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.chatlead.servicespro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OperatorsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OperatorData> operatorDatas;

    public OperatorsAdapter(Context context, ArrayList<OperatorData> operatorDatas) {
        this.context = context;
        this.operatorDatas = operatorDatas;
    }

    @Override
    public int getCount() {
        return operatorDatas.size();
    }

    @Override
    public OperatorData getItem(int position) {
        return operatorDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every view in it is rebound below, so nothing
        // from the previous operator stays visible.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.operator_list_item,null,false);
        }
        OperatorData operator =getItem(position);

        CircleImageView ivOperator=(CircleImageView) convertView.findViewById(R.id.oli_operator_image);
        TextView rlOperator=(TextView) convertView.findViewById(R.id.oli_operator_name);
        TextView tvDot=(TextView) convertView.findViewById(R.id.oli_dot);
        TextView tvMessage=(TextView) convertView.findViewById(R.id.oli_operator_message);
        TextView tvTime=(TextView) convertView.findViewById(R.id.oli_time);
        TextView tvChatUnreadCount=(TextView) convertView.findViewById(R.id.chat_unread_count);
        // Both Glide caches are turned off, so each bind reloads the avatar from ProfileImageUrl
        // and shows the placeholder while it loads.
        RequestOptions options=new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_operator_gen_colored);
        Glide.with(context)
                .load(operator.ProfileImageUrl)
                .apply(options)
                .into(ivOperator);
        rlOperator.setText(operator.DisplayName);
        tvMessage.setText(operator.message);
        tvTime.setText(operator.time);

        // Offline is set first as the default. Any status other than Online, Idle or Busy,
        // including null, therefore keeps the offline dot.
        tvDot.setBackgroundResource(R.drawable.dot_offline);
        _XmppSatus status = operator.onlineStatus;
        if (status == _XmppSatus.Online) {
            tvDot.setBackgroundResource(R.drawable.dot_online);
        } else if (status == _XmppSatus.Idle) {
            tvDot.setBackgroundResource(R.drawable.dot_idle);
        } else if (status == _XmppSatus.Busy) {
            tvDot.setBackgroundResource(R.drawable.dot_busy);
        }

        String chatUnreadCount = operator.chatUnreadCount;
        // The badge is hidden for a null or empty count and shown otherwise. Visibility is set
        // both ways because a recycled row may still carry the other state.
        if (chatUnreadCount == null || chatUnreadCount.equals("")) {
            tvChatUnreadCount.setVisibility(View.GONE);
        } else {
            tvChatUnreadCount.setText(operator.chatUnreadCount);
            tvChatUnreadCount.setVisibility(View.VISIBLE);
        }


        return convertView;
    }
}
