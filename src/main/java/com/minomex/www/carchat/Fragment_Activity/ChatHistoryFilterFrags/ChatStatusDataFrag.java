/*
 * Shows a fixed two-entry checklist of chat states ("On going chat", "Ended chat") and reports
 * which ones are ticked. A host first passes previously saved names to setStoredItems, which
 * rebuilds the list and pre-ticks matches, and registers the callback. Once the view exists, each
 * tap flips one item, redraws the list and sends the full set of ticked names through the
 * callback. The list held in itemses is shared by the adapter, the click handler and
 * setItemsToStorage.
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

public class ChatStatusDataFrag extends Fragment {
    private ListView chatDataView;
    private ChatSearchListAdapter adapter;
    private ArrayList<CheckListItems> itemses;
    /**
     * Receives the names of all ticked items after every tap, so it must be set before the user
     * can touch the list.
     */
    private ChatStatusDataFrag.OnChatStatusChange onChatStatusChange;
    public interface OnChatStatusChange {
        void setChatStatusChange(ArrayList<String> returnItemses);
    }

    public void setOnChatStatusChangeCallback(ChatStatusDataFrag.OnChatStatusChange onChatStatusChange) {
        this.onChatStatusChange = onChatStatusChange;
    }

    /**
     * Starts from a fresh unticked list, then ticks each entry whose name exactly equals a stored
     * string; unknown strings are ignored and duplicates do nothing extra. It must run before
     * onCreateView, because the adapter is built from itemses.
     */
    public void setStoredItems(ArrayList<String> storedItems) {
        itemses = getListItems();
        for (String fromStorage : storedItems) {
            for (CheckListItems items : itemses) {
                if (fromStorage.equals(items.name))
                    items.isChecked = true;
            }
        }
    }

    public ChatStatusDataFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_status_filter, container, false);
        chatDataView = view.findViewById(R.id.chat_status_data_items);
        adapter = new ChatSearchListAdapter(getContext(), itemses);
        chatDataView.setAdapter(adapter);
        chatDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag inside the same list the adapter shows, so notifyDataSetChanged
                // is enough to redraw the tick marks.
                itemses.get(position).isChecked = !itemses.get(position).isChecked;
                adapter.notifyDataSetChanged();
                setItemsToStorage();
            }
        });
        return view;
    }

    /**
     * Collects names in list order; with both ticked the callback gets ["On going chat", "Ended
     * chat"], and with none ticked it still gets an empty list.
     */
    private void setItemsToStorage() {
        ArrayList<String> returnItemses = new ArrayList<>();
        for (CheckListItems item : itemses) {
            if (item.isChecked)
                returnItemses.add(item.name);
        }

        onChatStatusChange.setChatStatusChange(returnItemses);
    }

    public ArrayList<CheckListItems> getListItems() {
        ArrayList<CheckListItems> itemses = new ArrayList<>();
        itemses.add(new CheckListItems("On going chat",false));
        itemses.add(new CheckListItems("Ended chat",false));
        return itemses;
    }
}
