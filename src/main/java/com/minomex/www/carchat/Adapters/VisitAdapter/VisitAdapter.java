/*
 * Shows site visitors as rows with flag, platform and browser icons, names, status, entry time,
 * page count and current page. Tapping a row's info area or its block area opens the detail or
 * block screen, passing the item as Gson JSON under the data extra. Filtering rebuilds the shown
 * list from a snapshot taken by updateOriginal, so that method must run before filter.
 */
package com.minomex.www.carchat.Adapters.VisitAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minomex.www.carchat.CoreP.VisitFilterProcessor;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.UI.Visitor.BlockVisitorActivity;
import com.minomex.www.carchat.UI.Visitor.VisitDetailActivity;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VisitAdapter extends BaseAdapter {

    /**
     * This is the list the adapter shows. It is the caller's list, so filter clears and refills it
     * in place.
     */
    private final ArrayList<VisitItems> data;
    /**
     * Snapshot used as the source for every filter pass. It is a shallow clone, so its items are
     * shared with the shown list.
     */
    private ArrayList<VisitItems> originalItems;
    private final Context context;
    /**
     * Formats entry times as hour and minute with AM or PM, so 14:05 becomes 2:05 PM.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT=new SimpleDateFormat("h:mm a", Locale.US);
    private final VisitFilterProcessor filterProcessor;
    public VisitAdapter(ArrayList<VisitItems> data,Context context){
        this.data=data;
        this.context=context;
        filterProcessor=new VisitFilterProcessor();
    }

    public void updateOriginal(ArrayList<VisitItems> data){
        if(data!=null){
            originalItems=(ArrayList<VisitItems>)data.clone();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VisitItems getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View assignedView, ViewGroup parent) {
        if(assignedView==null){
            assignedView = LayoutInflater.from(context).inflate(R.layout.visit_unit_2, null, false);
        }

        ImageView visitorCountryFlag=assignedView.findViewById(R.id.visitor_country_flag);
        ImageView visitorPlatform=assignedView.findViewById(R.id.img_visitor_platform);
        ImageView visitorBrowser=assignedView.findViewById(R.id.img_visitor_browser_type);
        TextView visitorNameSite=assignedView.findViewById(R.id.visitor_name_site_details);
        TextView visitorStatus=assignedView.findViewById(R.id.visitor_status_details);
        TextView visitorSubscriberName=assignedView.findViewById(R.id.subscriber_name);
        TextView visitorUrl=assignedView.findViewById(R.id.site_url);
        TextView visitorPageEntryTime=assignedView.findViewById(R.id.page_entry_time);
        TextView visitorPageCount=assignedView.findViewById(R.id.visitor_page_count);

        LinearLayout visitorControlView=assignedView.findViewById(R.id.layout_visitor_info);
        LinearLayout visitorBlockView=assignedView.findViewById(R.id.layout_block_visitor);

        // Final so that the click listeners below can capture the item bound to this row.
        final VisitItems items=getItem(position);
        visitorControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data=new Gson().toJson(items);
                Intent intent=new Intent(context, VisitDetailActivity.class);
                intent.putExtra("data",data);
                context.startActivity(intent);
            }
        });

        visitorBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data=new Gson().toJson(items);
                Intent intent=new Intent(context, BlockVisitorActivity.class);
                // With SINGLE_TOP, if the block screen is already on top, it receives the new
                // intent instead of a second copy being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("data",data);
                context.startActivity(intent);
            }
        });

        // These fields hold drawable resource ids.
        visitorCountryFlag.setImageResource(items.flag);
        visitorPlatform.setImageResource(items.deviceType);
        visitorBrowser.setImageResource(items.browserType);

        String visitorName=items.visitorName;
        String subscriberName=items.subscriberName;
        // A non-empty subscriber name is put in front, so Shop and Visitor 7 show as Shop -
        // Visitor 7.
        if(subscriberName!=null && !subscriberName.equals("")){
            visitorName=items.subscriberName+" - "+visitorName;
        }

        visitorNameSite.setText(visitorName);

        String chatStatus=items.chatStatus;
        // Null, empty, None and Chat Ended all fall back to the visit status, so the row shows the
        // chat status only while it holds some other value.
        if(chatStatus==null || chatStatus.equals("") || chatStatus.equals("None") || chatStatus.equals("Chat Ended")){
            chatStatus=items.visitStatus;
        }
        visitorStatus.setText(chatStatus);

        visitorSubscriberName.setText(items.siteName);
        visitorPageEntryTime.setText(SIMPLE_DATE_FORMAT.format(items.pageEntryTime));
        // pageCount is a String, so it is shown as text rather than looked up as a resource id.
        visitorPageCount.setText(items.pageCount);
        visitorUrl.setText(items.currentPage);
        return assignedView;
    }

    public void filter(VisitFilterData data) {

        this.data.clear();

        // Only a non-null filter marked as not applied restores the full snapshot. Any other
        // input, null included, goes to the processor together with the snapshot.
        if(data!=null && !data.isFilterApplied){
            this.data.addAll(originalItems);
        }else {
           ArrayList<VisitItems> list=filterProcessor.getFilteredData(data,originalItems);
           this.data.clear();
           if(list.size()>0){
               this.data.addAll(list);
           }
        }
        notifyDataSetChanged();
    }
}
