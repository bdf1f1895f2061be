/*
 * Shows four fixed lead categories as a checklist and reports the ticked ones to a host.
 * setStoredLeadStatus rebuilds the list from getListItems and ticks stored matches; it has to be
 * called before onCreateView, which hands that list to the adapter. Each tap toggles an item,
 * redraws the list and sends every ticked name through OnLeadStatusChange.
 */
package com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.minomex.www.carchat.Adapters.AdapterModel.CheckListItems;
import com.minomex.www.carchat.Adapters.ChatAdapter.ChatSearchListAdapter;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class LeadDataFrag extends Fragment {
    private ListView leadDataItems;
    private ChatSearchListAdapter adapter;
    private ArrayList<CheckListItems> itemses;


    public interface OnLeadStatusChange {
        void setLeadStatusChange(ArrayList<String> leadData);
    }

    /**
     * Called after every tap, so it must be registered before the list is shown.
     */
    private OnLeadStatusChange onLeadStatusChange;

    public void setOnLeadChangeStatusCallback(OnLeadStatusChange onLeadStatusChange) {
        this.onLeadStatusChange = onLeadStatusChange;
    }

    public LeadDataFrag() {
        // Required empty public constructor
    }

    /**
     * Matching is exact and case-sensitive, so a stored "vip lead" ticks nothing. Stored strings
     * that match no label are dropped.
     */
    public void setStoredLeadStatus(ArrayList<String> storedData) {
        itemses = getListItems();
        for (String fromStorage : storedData) {
            for (CheckListItems items : itemses) {
                if (fromStorage.equals(items.name))
                    items.isChecked = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_filter, container, false);

        leadDataItems = view.findViewById(R.id.lead_data_items);
        adapter = new ChatSearchListAdapter(getContext(), itemses);
        leadDataItems.setAdapter(adapter);
        leadDataItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shares itemses, so flipping the flag and calling
                // notifyDataSetChanged updates the tick on screen.
                itemses.get(position).isChecked = !itemses.get(position).isChecked;
                adapter.notifyDataSetChanged();
                storeLeadData();
            }
        });
        return view;
    }

    /**
     * Sends names in label order; ticking "E Lead" and then "Query" still yields ["Query", "E
     * Lead"].
     */
    private void storeLeadData() {
        ArrayList<String> returnVals = new ArrayList<>();
        for (CheckListItems items : itemses) {
            if (items.isChecked)
                returnVals.add(items.name);
        }

        onLeadStatusChange.setLeadStatusChange(returnVals);
    }

    /**
     * Returns a new list on every call, so any earlier ticks are discarded.
     */
    public ArrayList<CheckListItems> getListItems() {
        ArrayList<CheckListItems> itemses = new ArrayList<>();
        itemses.add(new CheckListItems("Query",false));
        itemses.add(new CheckListItems("E Lead",false));
        itemses.add(new CheckListItems("P Lead",false));
        itemses.add(new CheckListItems("VIP Lead",false));
        return itemses;
    }
}
