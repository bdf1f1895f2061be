/*
 * Shows knowledge base entries as title and description rows and narrows them by a search string.
 * The constructor takes a shallow snapshot of the passed list as the full set. filter clears the
 * live list, which is the caller's own list, and refills it from that snapshot.
 */
package com.minomex.www.carchat.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minomex.www.carchat.Models.KnowledgeRepository;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class KBAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<KnowledgeRepository> item;
    private ArrayList<KnowledgeRepository> itemOriginal;

    public KBAdapter(Context context,ArrayList<KnowledgeRepository> item) {
        this.context = context;
        this.item = item;
        // The snapshot is taken only here, so entries added to the live list later are dropped by
        // the next filter call.
        itemOriginal= (ArrayList<KnowledgeRepository>) this.item.clone();
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public KnowledgeRepository getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is supplied.
            convertView= LayoutInflater.from(context).inflate(R.layout.knowledge_base_unit,null,false);
        }
        KnowledgeRepository r= getItem(position);

        TextView kbName=(TextView) convertView.findViewById(R.id.kb_name);
        TextView kbDes=(TextView) convertView.findViewById(R.id.kb_description);

        kbName.setText(r.Title);
        kbDes.setText(r.Description);


        return convertView;
    }

    //Filter list by title or description
    public void filter(String s){
        s=s.toLowerCase();
        item.clear();
        if(s.isEmpty()){
            item.addAll(itemOriginal);
        }else{
            ArrayList<KnowledgeRepository> newList=new ArrayList<>();
            for(KnowledgeRepository r :itemOriginal){
                String title=r.Title;
                String des=r.Description;
                // Case-insensitive substring match on title or description. Both must be non-null
                // when the query is non-empty, and an empty query restores every entry.
                if(title.toLowerCase().contains(s) || des.toLowerCase().contains(s)){
                    newList.add(r);
                }
            }
            if(newList.size()>0) item.addAll(newList);
        }
        this.notifyDataSetChanged();
    }

}
