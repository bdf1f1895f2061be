/*
 * Shows checkable filter options and narrows them with a case-insensitive substring search over
 * their names. The constructor snapshots the given list, and filter rebuilds the shown list from
 * that snapshot each time, so earlier searches never shrink later ones.
 */
package com.minomex.www.carchat.Adapters.VisitAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class VisitFilterAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, which filter clears and refills in place.
     */
    private ArrayList<VisitItemsFilter> data;
    private ArrayList<VisitItemsFilter> originalData;

    public VisitFilterAdapter(Context context,ArrayList<VisitItemsFilter> items){
        this.context=context;
        this.data=items;
        // Shallow clone: items are shared, so checking an option in the shown list also checks it
        // in the snapshot.
        originalData=(ArrayList<VisitItemsFilter>)items.clone();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VisitItemsFilter getItem(int i) {

        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View assignedView, ViewGroup viewGroup) {

        if(assignedView==null){
            assignedView= LayoutInflater.from(context).inflate(R.layout.unit_visit_filter_ui,null,false);
        }

        ImageView checkBox=assignedView.findViewById(R.id.checkbox_visit_filter_item);
        TextView name=assignedView.findViewById(R.id.txt_visit_filter_item_name);

        VisitItemsFilter item=getItem(i);

        // Both branches set the icon, so a recycled row never keeps a previous item's box state.
        if(item.isChecked){
            checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_checked));
        }else {
            checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_unchecked));
        }
        name.setText(item.name);

        return assignedView;
    }

    public void filter(String text){

        // The text must not be null. Both sides are lowercased, so searching CAR matches an option
        // named Car Sales.
        text=text.toLowerCase();
        data.clear();

        // An empty query brings back every option in snapshot order.
        if(text.isEmpty()){
            data.addAll(originalData);
        }else {

            ArrayList<VisitItemsFilter> list=new ArrayList<>();
            for(VisitItemsFilter item:originalData){
                if(item.name.toLowerCase().contains(text)){
                    list.add(item);
                }
            }
            if(list.size()>0){
                data.addAll(list);
            }
        }
    }
}
