/*
 * Lists translation languages with a check mark on the enabled ones and filters them by name. The
 * live list is the caller's data list. The full set that filter draws from is itemOriginal, which
 * only updateOriginal fills, so updateOriginal must run before filter.
 */
package com.minomex.www.carchat.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minomex.www.carchat.Adapters.AdapterModel.TranslateItems;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class TranslateLanguageAdapter extends BaseAdapter {
    private Context context;
    /**
     * itemOriginal stays null until updateOriginal is called.
     */
    private ArrayList<TranslateItems> data,itemOriginal;
     public TranslateLanguageAdapter(Context context, ArrayList<TranslateItems> data) {
        this.context = context;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TranslateItems getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.translate_unit,null,false);
        }
        TranslateItems item = getItem(position);

        TextView language_name= convertView.findViewById(R.id.language_name);
        ImageView language_check_image= convertView.findViewById(R.id.language_check_image);

        language_name.setText(item.language);

        // INVISIBLE keeps the check mark's space reserved in the row, unlike GONE.
        if(item.isEnabled) {
            language_check_image.setVisibility(View.VISIBLE);
        }else{
            language_check_image.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Case-insensitive substring match on the language name. An empty query restores the whole
     * snapshot.
     */
    public void filter(String s) {

        s=s.toLowerCase();
        data.clear();
        if(s.isEmpty()){
            data.addAll(itemOriginal);
        }else{
            ArrayList<TranslateItems> newList=new ArrayList<>();
            for(TranslateItems r :itemOriginal){
                String title=r.language;
                if(title.toLowerCase().contains(s)){
                    newList.add(r);
                }
            }
            if(newList.size()>0) data.addAll(newList);
        }
        this.notifyDataSetChanged();
    }

    public void updateOriginal(ArrayList<TranslateItems> items){
        // Takes a shallow copy: later changes to the items list do not alter the snapshot, but the
        // TranslateItems objects are shared.
        itemOriginal= (ArrayList<TranslateItems>) items.clone();
    }
}
