/*
 * Presents operators as a checklist for filtering chat history and reports the ticked names to a
 * host. The list comes from getListItems and holds one entry: the username of the signed-in user
 * from the application's user info. setStoredOperatorData rebuilds that list and pre-ticks it when
 * a stored name matches, and it must be called before onCreateView. Each tap toggles the entry and
 * sends the ticked names through OnOperatorChange.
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
import com.minomex.www.carchat.CoreX.CWApplication;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class OperatorDataFrag extends Fragment {
    private ListView operatorDataView;
    private ChatSearchListAdapter adapter;
    private ArrayList<CheckListItems> itemses;
    private OperatorDataFrag.OnOperatorChange onOperatorChange;

    public interface OnOperatorChange {
        void setOperator(ArrayList<String> checkedOperators);
    }

    public void setOnOperatorChangeCallback(OperatorDataFrag.OnOperatorChange onOperatorChange) {
        this.onOperatorChange = onOperatorChange;
    }

    public OperatorDataFrag() {
        // Required empty public constructor
    }

    /**
     * Only stored names equal to the current username have any effect; names of other operators
     * are ignored.
     */
    public void setStoredOperatorData(ArrayList<String> storedData) {
        itemses = getListItems();

        for (String fromStorage : storedData) {
            for (CheckListItems items : itemses) {
                if (items.name.equals(fromStorage))
                    items.isChecked = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operator_filter, container, false);

        operatorDataView = view.findViewById(R.id.operator_data_items);
        adapter = new ChatSearchListAdapter(getContext(), itemses);
        operatorDataView.setAdapter(adapter);
        operatorDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the shared list entry and redraws through the adapter before reporting.
                itemses.get(position).isChecked = !itemses.get(position).isChecked;
                adapter.notifyDataSetChanged();
                setOperatorChange();
            }
        });
        return view;
    }

    /**
     * With the single entry, the callback receives either a one-element list holding the username
     * or an empty list.
     */
    private void setOperatorChange() {
        ArrayList<String> dataItems = new ArrayList<>();
        for (CheckListItems items : itemses) {
            if (items.isChecked)
                dataItems.add(items.name);
        }

        onOperatorChange.setOperator(dataItems);
    }

    /**
     * Reads the username from the application singleton each time it is called, so it reflects
     * whoever is signed in at that moment.
     */
    public ArrayList<CheckListItems> getListItems() {
        ArrayList<CheckListItems> itemses = new ArrayList<>();
        String username = CWApplication.getInstance().getUserInfo().UserInfo.Username;
        itemses.add(new CheckListItems(username,false));
        return itemses;
    }
}
