/*
 * Lists realtime visitor visits taken from DataCacheManager. Each cached entry becomes a
 * VisitItems row through VisitMonitorPresenter, and the stored visit filter is applied through
 * VisitAdapter. onCreateView wires the views, registers with MainV2Activity and the application's
 * visit handler, and does a first load. onResume re-reads the filter and starts the presenter's
 * load. A static Timer can call presenter.loadVisitData every five seconds, and refresh() rebuilds
 * the list. The list, the empty-state text and a filter-count badge are all derived from the one
 * shared data list.
 */
package com.minomex.www.carchat.Fragment_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitAdapter;
import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItems;
import com.minomex.www.carchat.CoreP.VisitMonitor.IVisitMonitorView;
import com.minomex.www.carchat.CoreP.VisitMonitor.VisitMonitorPresenter;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.CoreX.VisitController;
import com.minomex.www.carchat.Layout_Activity.FilterVisitActivity;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorVisitData;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Main.IVisitView;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.ExpandAnimation;
import com.chatlead.servicespro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VisitsFragment  extends Fragment implements IVisitView, IVisitMonitorView {

    private ListView listView;
    /**
     * This single list is handed to the adapter and cleared and refilled by loadData, so the
     * adapter and the fragment always see the same rows.
     */
    private final ArrayList<VisitItems> data = new ArrayList<>();
    private VisitMonitorPresenter presenter;
    private VisitAdapter adapter;
    private LinearLayout filterView;
    private TextView noVisitTV;
    private TextView visitFilterCount;
    private VisitFilterData filterData;
    /**
     * The timer is static, so it is shared by every instance of this fragment. It is cancelled in
     * onPause, onDestroyView and disabledVisitTimerTick, and a cancelled Timer cannot be
     * rescheduled, which is why enabledVisitTimerTick builds a new one.
     */
    private static Timer visitTimer;

    private final VisitController.VisitHandler handler = new VisitsFragmentVisitHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visits, container, false);
        ((MainV2Activity)getActivity()).registerVisitView(this);
        noVisitTV = view.findViewById(R.id.no_visit_status);
        filterView = view.findViewById(R.id.visit_filter);

        visitFilterCount = (TextView)view.findViewById(R.id.visit_filter_count);

        listView = view.findViewById(R.id.lv_visitor_info);

        filterView.setOnClickListener(btnFilterClick);
        StorageManager storageManager = CWApplication.getInstance().getStorageManager();
        presenter = new VisitMonitorPresenter(this, storageManager);
        adapter = new VisitAdapter(data, getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            View expandView = view1.findViewById(R.id.linear_layout_visit_expandable);
            ExpandAnimation expandAni = new ExpandAnimation(expandView, 200);
            expandView.startAnimation(expandAni);

        });

        CWApplication.getInstance().registerVisitHandler(this.handler);

        // filterData is first assigned in onResume, which runs after this call, so this first load
        // uses whatever filterData holds on a fresh instance.
        loadData();

        return view;

    }


    @Override
    public void onPause() {
        // Stops the periodic reload while the fragment is not in the foreground.
        if (visitTimer != null) {
            visitTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        noVisitTV.setText("");

        presenter.initVisitLoad();
        // The filter is re-read on every resume, so the next loadData applies the filter as it is
        // currently stored.
        filterData = ((FilterStorage) StorageFactory.getStorageManager(_StorageType
                .FILTER)).getVisitFilterData();
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        ((MainV2Activity)getActivity()).unregisterVisitView();
        if (visitTimer != null) {
            visitTimer.cancel();
        }
        super.onDestroyView();
    }

    public void loadData() {
        // This local map shadows the field. Rows are added in HashMap iteration order, which is
        // not insertion order.
        HashMap<String, RealtimeVisitorVisitData> data = DataCacheManager.getInstance().getRealtimeVisitorsData();
        this.data.clear();
        if (data != null && data.size() != 0) {


            for (Map.Entry<String, RealtimeVisitorVisitData> entry : data.entrySet()) {
                VisitItems visitItems = presenter.getVisitorItem(entry.getValue());
                this.data.add(visitItems);
            }
            // The adapter must receive the full list before filter() narrows it, or the filter
            // would work on stale rows.
            adapter.updateOriginal(this.data);
            setFilterCount();
            adapter.filter(filterData);

            // The adapter filters this same list in place, so this is the filtered size, and a
            // filter that hides every row shows the no-visits text.
            if (this.data.size() == 0) {
                listView.setVisibility(View.GONE);
                noVisitTV.setVisibility(View.VISIBLE);
                noVisitTV.setText("You have no visits");
            }
            else {
                listView.setVisibility(View.VISIBLE);
                noVisitTV.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
            }
            // This check runs after the visibility choice above, so the warning replaces the list
            // even when rows exist.
            if (!presenter.isSiteMonitoringEnabled()) {
                siteMonitorNotEnabledWarning();
            }

        } else {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            noVisitTV.setVisibility(View.VISIBLE);
            noVisitTV.setText("You have no visits");
        }
    }


    /**
     * Counts how many filter fields are narrowed, meaning they do not contain "All". For example,
     * subscriberName ["All"], siteName ["SiteA"], location ["All","X"] and status ["Online"] give
     * a badge of 2. Any exception, such as a null filterData, leaves the badge unchanged.
     */
    private void setFilterCount() {
        try {
            int a = 0;
            if (!filterData.isFilterApplied) {
                visitFilterCount.setText("0");
                visitFilterCount.setVisibility(View.GONE);
            }
            else {
                if (getSelectedData(filterData.subscriberName))  a++;
                if (getSelectedData(filterData.siteName))  a++;
                if (getSelectedData(filterData.location))  a++;
                if (getSelectedData(filterData.status))  a++;

                visitFilterCount.setText(String.valueOf(a));
                if (a == 0) {
                    visitFilterCount.setVisibility(View.GONE);
                }
                else {
                    visitFilterCount.setVisibility(View.VISIBLE);
                }

            }

        }
        catch(Exception e) {

        }



    }


    /**
     * Returns false as soon as any entry equals "All", and true otherwise, so an empty array
     * counts as selected.
     */
    private boolean getSelectedData(String[] str) {
        for(String x : str) {
            if(x.equals("All"))
                return false;
        }
        return true;
    }

    public void refresh() {
        loadData();
    }

    /**
     * Runs immediately and then every 5000 ms. TimerTask.run executes on the Timer's own
     * background thread, not the UI thread.
     */
    public void enabledVisitTimerTick() {
        visitTimer = new Timer();
        visitTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                presenter.loadVisitData();
            }
        }, 0, 5000);
    }
    /**
     * The shared list is emptied here, and rows come back only on the next loadData.
     */
    public void disabledVisitTimerTick() {
        if (visitTimer != null) {
            visitTimer.cancel();
        }
        this.data.clear();
    }
    /**
     * Hides the list even if rows are loaded, so only the warning shows.
     */
    public void siteMonitorNotEnabledWarning() {
        noVisitTV.setText("Please turn on Site Monitoring from Settings");
        noVisitTV.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Opens FilterVisitActivity. The chosen filter is read back in onResume when this fragment
     * returns.
     */
    private final View.OnClickListener btnFilterClick = (View v) -> {
        startActivity(new Intent(getContext(), FilterVisitActivity.class));
    };
}
