/*
 * Shows a list of checkable names, each row drawing a checked or unchecked box icon beside the
 * item's name. The adapter reads straight from the list passed to its constructor, so changes the
 * caller makes to that list appear once the list view is notified.
 */
package com.minomex.www.carchat.Adapters.ChatAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minomex.www.carchat.Adapters.AdapterModel.CheckListItems;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class ChatSearchListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CheckListItems> data;
    public ChatSearchListAdapter(Context context,ArrayList<CheckListItems> data){
        this.context=context;
        this.data=data;
        ArrayList<CheckListItems> originalData=(ArrayList<CheckListItems>)data.clone();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CheckListItems getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View assignedView, ViewGroup parent) {
        // Rows are inflated only when the list view offers no recycled view. A reused row is
        // refilled below.
        if(assignedView==null){
            assignedView= LayoutInflater.from(context).inflate(R.layout.chat_filter_checkbox_items,null,false);
        }

        ImageView checkBox=assignedView.findViewById(R.id.checkbox_chat_filter);
        TextView name=assignedView.findViewById(R.id.txt_chat_filter_name);

        CheckListItems item=getItem(position);

        // Both branches set the icon, so a recycled row never keeps the previous item's box state.
        if(item.isChecked){
            checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_checked));
        }else {
            checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_unchecked));
        }
        name.setText(item.name);

        return assignedView;
    }

}
