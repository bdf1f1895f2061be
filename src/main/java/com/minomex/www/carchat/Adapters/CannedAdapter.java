/*
 * Feeds an ExpandableListView of scripted responses grouped under headers, and narrows them by a
 * search query. The live lists _listDataHeader and _listDataChild drive every getter, while the
 * Original copies hold the full set that filterData rebuilds from. updateItems replaces both sets.
 * After each filter pass the handler is told whether anything is left, then the view is refreshed.
 */
package com.minomex.www.carchat.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.minomex.www.carchat.Layout_Activity.ScriptedResponseActivity;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CannedAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Live group headers: group positions index into this list, and each header is the key into
     * _listDataChild.
     */
    private List<String> _listDataHeader;
    /**
     * Full header set, kept so that an empty query can restore every group after a filter pass.
     */
    private List<String> _listDataHeaderOriginal;
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Shallow copy of the child map: it shares the same child List objects, so only the map itself
     * is independent of _listDataChild.
     */
    private HashMap<String, List<String>> _listDataChildOriginal;
    private ScriptedResponseActivity.ScriptedFilterHandler handler;
    /**
     * Keeps the passed header list and child map themselves as the live data, so filtering later
     * clears and refills the caller's collections in place.
     */
    public CannedAdapter(Context _context, List<String> _listDataHeader, HashMap<String,List<String>> _listDataChild,ScriptedResponseActivity.ScriptedFilterHandler handler)
    {
        this._context=_context;
        this._listDataHeader=_listDataHeader;
        this._listDataChild=_listDataChild;

        _listDataHeaderOriginal=new ArrayList<>();
        _listDataHeaderOriginal.addAll(_listDataHeader);
        _listDataChildOriginal=new HashMap<>();
        _listDataChildOriginal= (HashMap<String, List<String>>) _listDataChild.clone();
        this.handler=handler;
        Log.d("____CannedAdapter____","Canned Adapter Called");

    }

    /**
     * Clears the current live and original collections, then adopts headers and child as the new
     * live data and copies them into the originals.
     */
    public void updateItems(List<String> headers,HashMap<String,List<String>> child){
        Log.d("____CannedAdapter____","Update Items Called");
        Log.d("____CannedAdapter____",String.format("header: %s\nchild: %s",new Gson().toJson(headers),new Gson().toJson(child)));
        _listDataHeader.clear();
        _listDataHeaderOriginal.clear();
        _listDataChild.clear();
        _listDataChildOriginal.clear();

        _listDataHeader=headers;
        _listDataHeaderOriginal.addAll(headers);
        _listDataChild=child;
        _listDataChildOriginal= (HashMap<String, List<String>>) child.clone();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the live lists from the originals with a case-insensitive substring match. query
     * must not be null.
     */
    public void filterData(String query){

        query = query.toLowerCase();
        Log.d("____CannedAdapter____","Filter Called");
        Log.d("____CannedAdapter____","Query: "+query);
        _listDataChild.clear();
        _listDataHeader.clear();

        // An empty query restores every group with its original child lists.
        if(query.isEmpty()){
            for (Map.Entry<String, List<String>> entry : _listDataChildOriginal.entrySet()) {
                _listDataChild.put(entry.getKey(), entry.getValue());
            }
            _listDataHeader.addAll(_listDataHeaderOriginal);
            Log.d("____CannedAdapter____",String.format("No query\n-------\nheader: %s\nchild: %s",new Gson().toJson(_listDataHeader),new Gson().toJson(_listDataChild)));
        }
        else{
            for(Map.Entry<String,List<String>> entry:_listDataChildOriginal.entrySet()){
                String key=entry.getKey();
                List<String> value=entry.getValue();
                List<String> newItems= new ArrayList<String>();
                for(String item:value){
                    // A child is kept if its own text or its group's header contains the query, so
                    // a header match keeps the whole group. For query "ship", group "Shipping"
                    // keeps both "Rates" and "Times", while "Billing" with ["Ship fee","Refund"]
                    // keeps only "Ship fee".
                    if(item.toLowerCase().contains(query) || key.toLowerCase().contains(query)) newItems.add(item);
                }
                // Groups with no matching children are dropped. Surviving headers come out in the
                // map's iteration order, not the original header order.
                if(newItems.size()>0){
                    Log.d("____CannedAdapter____",String.format("New ITEM: %s",new Gson().toJson(newItems)));
                    _listDataHeader.add(key);
                    _listDataChild.put(key,newItems);
                }
            }
            Log.d("____CannedAdapter____",String.format("new header: %s\nnew child: %s",new Gson().toJson(_listDataHeader),new Gson().toJson(_listDataChild)));
        }
        // Passes true when nothing is left to show, which includes an empty query over empty data,
        // and false otherwise.
        if(_listDataHeader.size()==0 && _listDataChild.size()==0) handler.refresh(true);
        else handler.refresh(false);
        notifyDataSetChanged();
    }


    /**
     * Looks up the header at groupPosition, then indexes that header's child list.
     */
    @Override
    public String getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Ids are plain positions, and these shift after every filter pass, which is why hasStableIds
     * returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);
        // Reuses a recycled row when one is supplied and inflates only when there is none.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.scripted_response_child, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.scripted_response_child_text);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the child list mapped to the header at this position. Every live header must have
        // a list in _listDataChild.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String headerTitle = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.scripted_response_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.scripted_response_group_head_text);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
