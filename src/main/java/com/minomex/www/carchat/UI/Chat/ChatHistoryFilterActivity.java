/*
 * Lets the user build a chat history search filter across five tabs: date range, operator, others
 * (visitor name, location and transcript), chat status and lead. The activity is the view for a
 * ChatFilterPresenter, which holds the filter state. Each tab click greys every tab border,
 * whitens the chosen one and swaps a freshly built fragment into the holder. That fragment is
 * seeded with the presenter's stored values, and the activity is registered as its callback.
 * Fragment callbacks write changes back to the presenter and, except for dates, ask it to refresh
 * the summary text. Applying stores the filter and runs the search, and the presenter drives
 * progress and results through IChatFilterView.
 */
package com.minomex.www.carchat.UI.Chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minomex.www.carchat.CoreP.Filter.ChatFilterPresenter;
import com.minomex.www.carchat.CoreP.Filter.IChatFilterView;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.ChatStatusDataFrag;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.DateRangeFrag;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.LeadDataFrag;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.OperatorDataFrag;
import com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags.OthersDataFrag;
import com.minomex.www.carchat.UI.BaseActivity;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchResultActivity;
import com.chatlead.servicespro.R;

import java.util.ArrayList;

public class ChatHistoryFilterActivity extends BaseActivity implements IChatFilterView,
    DateRangeFrag.onDateSelect,
    OthersDataFrag.OnOtherDataChange,
    ChatStatusDataFrag.OnChatStatusChange,
    LeadDataFrag.OnLeadStatusChange,
    OperatorDataFrag.OnOperatorChange {

    @BindView(R.id.toolbar_layout) Toolbar mToolbar;

    @BindView(R.id.fragment_holder_chat_history) FrameLayout fragmentHolder;

    /*
     * Top border bar
     */
    @BindView(R.id.border_date_range) View borderDateRange;
    @BindView(R.id.border_operator) View borderOperator;
    @BindView(R.id.border_others) View borderOthers;
    @BindView(R.id.border_chat_status) View borderChatStatus;
    @BindView(R.id.border_lead) View borderLead;

    /*
     * Top Data
     */
    @BindView(R.id.txt_chat_history_filter_selection_data) TextView filteredDataText;
    @BindView(R.id.chat_filter_bar) LinearLayout chatFilterBar;

    /**
     * Created in onCreate before the first tab is shown, because every tab builder and callback
     * reads or writes filter state through it.
     */
    private ChatFilterPresenter presenter;
    /**
     * Created lazily once and reused for every search; hiding only dismisses it, so the same
     * dialog is shown again the next time.
     */
    private ProgressDialog progressBar;


    /**
     * Order matters: views are bound before the toolbar is installed, and the presenter must exist
     * before dateRangeClick opens the first tab and reads its stored dates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_history_filter);

        ButterKnife.bind(this);

        /*
         * Initialize Toolbar.
         */
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_chat_history_filter));

        /*
         * Initialize presenter
         */
        presenter = new ChatFilterPresenter(this);

        /*
         * Put date range on stage
         */
        dateRangeClick();
    }

    /**
     * Adds the clear-all action that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clear-all resets the presenter's filter first and then closes this screen; any other
        // item, up included, only closes it, and every item is reported as handled.
        if (id == R.id.visit_filter_clear_all) {

            /*
             * Clear all fields with default settings
             */
            presenter.resetFilter();

            /*
             * Return to the previous search screen
             */
            onBackPressed();

        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void setFilterData(String data) {
        // The data is parsed as HTML, so tags in it become styled text rather than literal
        // characters.
        filteredDataText.setText(Html.fromHtml(data));
    }

    @Override
    public void hideFilterBar() {
        chatFilterBar.setVisibility(View.GONE);
    }

    @Override
    public void showFilterBar() {
        chatFilterBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchProgressBar(String message) {

        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
        }

        progressBar.setMessage(message);
        // Unlike BaseActivity.showProgress, this dialog can be cancelled with back; no cancel
        // listener is set, so cancelling only hides it.
        progressBar.setCancelable(true);
        progressBar.show();
    }

    @Override
    public void hideSearchProgressBar() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    public void loadResultScreen() {
        // loading result screen: it lists the result stored in ChatSearch_DAO
        startActivity(new Intent(this, ChatSearchResultActivity.class));
        onBackPressed();
    }

    /**
     * Greys every tab border so that the tab builder called next can whiten only the selected one,
     * leaving exactly one tab marked as active.
     */
    private void refreshBorder() {

        borderDateRange.setBackgroundColor(Color.parseColor("#aaaaaa"));
        borderOperator.setBackgroundColor(Color.parseColor("#aaaaaa"));
        borderOthers.setBackgroundColor(Color.parseColor("#aaaaaa"));
        borderChatStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
        borderLead.setBackgroundColor(Color.parseColor("#aaaaaa"));

    }

    /**
     * All five tab handlers follow one pattern, resetting the borders and then rebuilding that
     * tab's fragment; the generated binding class wires them to their buttons.
     */
    @OnClick(R.id.alias_btn_date_range)
    protected void onDateRangeClick() {
        refreshBorder();
        dateRangeClick();
    }

    @OnClick(R.id.alias_btn_operator)
    protected void onOperatorClick() {
        refreshBorder();
        operatorClick();
    }

    @OnClick(R.id.alias_btn_others)
    protected void onVisitorClick() {
        refreshBorder();
        othersClick();
    }

    @OnClick(R.id.alias_btn_chat_status)
    protected void onChatStatusClick() {
        refreshBorder();
        chatStatusClick();
    }

    @OnClick(R.id.alias_btn_lead)
    protected void onLeadClick() {
        refreshBorder();
        leadClick();
    }

    /**
     * Stores the selections first and then searches; the presenter reports progress and results
     * back through the IChatFilterView methods above.
     */
    @OnClick(R.id.chat_search_apply)
    protected void onSearchApply() {
        presenter.storeSearchData();
        presenter.searchChatData();
    }

    /*
     *
     * UI Component click actions
     *
     */
    private void dateRangeClick() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new fragment is built on every visit, so it keeps nothing of its own; its callback and
        // current dates are set before the transaction commits.
        DateRangeFrag dateRangeFrag = new DateRangeFrag();

        /*
         * Assign itself as the interface for date selection
         */
        dateRangeFrag.setDateCallback(this);
        dateRangeFrag.setStartEndDate(presenter.getStartDate(), presenter.getEndDate());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whichever tab fragment is in the holder, and no back stack entry is
        // added, so back leaves the activity instead of stepping through tabs.
        fragmentTransaction.replace(R.id.fragment_holder_chat_history, dateRangeFrag);

        borderDateRange.setBackgroundColor(Color.WHITE);

        fragmentTransaction.commit();

    }

    private void operatorClick() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        OperatorDataFrag operatorDataFrag = new OperatorDataFrag();
        // Seeded with the presenter's stored operator list so that earlier choices reappear when
        // the tab is reopened.
        operatorDataFrag.setOnOperatorChangeCallback(this);
        operatorDataFrag.setStoredOperatorData(presenter.getStoredOperatorData());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder_chat_history, operatorDataFrag);
        borderOperator.setBackgroundColor(Color.WHITE);

        fragmentTransaction.commit();
    }

    private void othersClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OthersDataFrag othersDataFrag = new OthersDataFrag();
        othersDataFrag.setOnOtherDataChangeCallback(this);
        // The three values come from the presenter, so text entered earlier is restored; each
        // later edit returns through its own change callback.
        othersDataFrag.setOtherData(
            presenter.getVisitorName(),
            presenter.getVisitorLocation(),
            presenter.getTranscript()
        );

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder_chat_history, othersDataFrag);
        borderOthers.setBackgroundColor(Color.WHITE);
        fragmentTransaction.commit();
    }

    private void chatStatusClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ChatStatusDataFrag chatStatusDataFrag = new ChatStatusDataFrag();
        chatStatusDataFrag.setOnChatStatusChangeCallback(this);

        // Seeded with the statuses chosen before; changes return as a whole list through
        // setChatStatusChange.
        chatStatusDataFrag.setStoredItems(presenter.getChatStatus());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder_chat_history, chatStatusDataFrag);
        borderChatStatus.setBackgroundColor(Color.WHITE);
        fragmentTransaction.commit();
    }

    private void leadClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LeadDataFrag leadDataFrag = new LeadDataFrag();
        leadDataFrag.setOnLeadChangeStatusCallback(this);

        // Works like chat status: the stored lead statuses go in, and the full new list returns
        // through setLeadStatusChange.
        leadDataFrag.setStoredLeadStatus(presenter.getLeadStatus());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder_chat_history, leadDataFrag);
        borderLead.setBackgroundColor(Color.WHITE);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /*
     ***********************************************
     *
     *      onDateSelect protocol actions
     *
     ***********************************************
     */
    @Override
    public void setStartDate(String date) {
        // Date changes only update the presenter; unlike the other callbacks, they do not refresh
        // the summary text.
        presenter.setStartDate(date);
    }

    @Override
    public void setEndDate(String date) {
        presenter.setEndDate(date);
    }

    @Override
    public void onVisitorNameChange(String visitorName) {
        // Each edit under others updates one presenter field and then asks the presenter to
        // refresh the summary.
        presenter.setVisitorName(visitorName);
        presenter.refreshFilterData();
    }

    @Override
    public void onVisitorLocationChange(String visitorLocation) {
        presenter.setVisitorLocation(visitorLocation);
        presenter.refreshFilterData();
    }

    @Override
    public void onChatTranscriptChange(String transcript) {
        presenter.setTranscript(transcript);
        presenter.refreshFilterData();
    }

    /*
     ***********************************************
     *
     *      Chat status change actions
     *
     ***********************************************
     */
    @Override
    public void setChatStatusChange(ArrayList<String> chatStatusChanged) {
        // Receives the fragment's whole status list, passes it on unchanged and refreshes the
        // summary.
        presenter.setChatStatus(chatStatusChanged);
        presenter.refreshFilterData();
    }

    /*
     ***********************************************
     *
     *      Lead status change actions
     *
     ***********************************************
     */
    @Override
    public void setLeadStatusChange(ArrayList<String> leadStatusChange) {
        presenter.setLeadStatus(leadStatusChange);
        presenter.refreshFilterData();
    }

    /*
     ***********************************************
     *
     *      Operator change actions
     *
     ***********************************************
     */
    @Override
    public void setOperator(ArrayList<String> operator) {
        // Operator selections follow the same pattern as statuses and leads: the list goes in and
        // the summary is refreshed.
        presenter.setOperatorData(operator);
        presenter.refreshFilterData();
    }
}
