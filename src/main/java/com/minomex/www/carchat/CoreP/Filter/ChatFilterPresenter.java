/*
 * Keeps the chat search filter in memory, loaded from filter storage at construction, and mirrors
 * it to a view both as an HTML summary bar and, on search, as a request. Each date setter
 * re-renders the summary through refreshFilterData, which joins section fragments that each end in
 * "<br/>". The text and list setters do not re-render, so the bar only changes after
 * refreshFilterData runs again. searchChatData turns the filter into a MobileSearchParam and hands
 * it to FilterNetworkTask with this presenter as the callback; the outcome comes back in onSuccess
 * or onError. storeSearchData and resetFilter are the only methods here that write the filter to
 * storage.
 */
package com.minomex.www.carchat.CoreP.Filter;

import com.minomex.www.carchat.CoreP.RCallback$Callback;
import com.minomex.www.carchat.Models.Chat.ChatFilterData;
import com.minomex.www.carchat.Models.Chat.MobileSearchParam;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the search callback so that searchChatData can pass itself to FilterNetworkTask.
 */
public class ChatFilterPresenter implements RCallback$Callback<List<Object>> {

    /**
     * Held weakly so the presenter does not keep the view alive; callbacks check that the view is
     * still there.
     */
    private WeakReference<IChatFilterView> view;
    /**
     * Working copy of the filter: every getter and setter reads or writes this object, and
     * storeSearchData is what writes it back to storage.
     */
    private ChatFilterData chatFilterData;
    private FilterStorage filterStorage;
    private FilterNetworkTask filterNetworkTask;
    /**
     * Shared by the date getters and setters so shown and parsed dates use the same MM/dd/yyyy
     * form; SimpleDateFormat is lenient by default, so "13/01/2020" parses as January 2021.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    public ChatFilterPresenter(IChatFilterView view) {
        this.view = new WeakReference<>(view);
        filterStorage = ((FilterStorage)StorageFactory.getStorageManager(_StorageType.FILTER));
        chatFilterData = filterStorage.getChatFilterData();
        filterNetworkTask = new FilterNetworkTask();
        // Renders the summary for the stored filter right away, so the view passed in must already
        // accept calls here.
        refreshFilterData();
    }

    /**
     * Returns "" when no start date is set, which getDateRange treats as absent.
     */
    public String getStartDate(){
        String startDate = "";
        if (chatFilterData.startDate != null){
            startDate = formatter.format(chatFilterData.startDate);
        }
        return startDate;
    }

    public String getEndDate(){
        String endDate = "";
        if (chatFilterData.endDate != null){
            endDate = formatter.format(chatFilterData.endDate);
        }
        return endDate;
    }

    /**
     * A string that fails to parse, including "", clears the start date rather than keeping the
     * old one; the summary is re-rendered either way.
     */
    public void setStartDate(String startDate){
        try {
            chatFilterData.startDate = formatter.parse(startDate);
        } catch (ParseException e) {
            chatFilterData.startDate = null;
            e.printStackTrace();
        }
        refreshFilterData();
    }

    /**
     * Same handling as setStartDate, for the end date.
     */
    public void setEndDate(String endDate){
        try {
            chatFilterData.endDate = formatter.parse(endDate);
        } catch (ParseException e) {
            chatFilterData.endDate = null;
            e.printStackTrace();
        }
        refreshFilterData();
    }

    /**
     * Only storage gets the fresh empty filter; the filter this presenter holds and the summary
     * bar are left as they are.
     */
    public void resetFilter(){
        filterStorage.storeChatFilterData(new ChatFilterData());
    }

    public void storeSearchData() {
        filterStorage.storeChatFilterData(chatFilterData);
    }

    public void setVisitorName(String visitorName){
        chatFilterData.visitorName = visitorName;
    }

    public void setVisitorLocation(String location) {
        chatFilterData.visitorLocation = location;
    }

    public void setTranscript(String transcript) {
        chatFilterData.chatText = transcript;
    }

    /**
     * Null fields come back as "" so that getOthers can test them with equals.
     */
    public String getVisitorName(){
        String visitor = chatFilterData.visitorName;
        if (visitor == null) visitor = "";

        return visitor;
    }

    public String getVisitorLocation(){
        String location = chatFilterData.visitorLocation;
        if (location == null) location = "";

        return location;
    }

    public String getTranscript() {
        String text = chatFilterData.chatText;
        if (text == null) text = "";
        return text;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
     * filter.
     */
    public void setChatStatus(ArrayList<String> status){
        chatFilterData.chatStatus = status;
    }

    public ArrayList<String> getChatStatus(){
        return chatFilterData.chatStatus;
    }

    public void setLeadStatus(ArrayList<String> status){
        chatFilterData.leadStatus = status;
    }

    public ArrayList<String> getLeadStatus(){
        return chatFilterData.leadStatus;
    }

    public void setOperatorData(ArrayList<String> operatorData){
        chatFilterData.operators = operatorData;
    }

    public ArrayList<String> getStoredOperatorData(){
        return chatFilterData.operators;
    }

    /**
     * Builds the summary in a fixed order: dates, operators, visitor fields, chat status, lead
     * status. Example: with only operator "op1" set, the joined text is "<b>Operator:
     * </b>op1<br/>" and the view receives "<b>Operator: </b>op1".
     */
    public void refreshFilterData(){
        String dateRange;
        String operators;
        String others;
        String chatStatus;
        String leadStatus;

        dateRange = getDateRange();
        operators = getOperators();
        others = getOthers();
        chatStatus = getChatStatusFilter();
        leadStatus = getLeadStatusFilter();


        String result = dateRange + operators + others + chatStatus + leadStatus;
        // Each section returns either "" or text ending in "<br/>", so a non-empty result always
        // has those five characters to strip below.
        if (result.equals("")){
            view.get().hideFilterBar();
        } else {
            view.get().showFilterBar();
            // drop the trailing "<br/>"
            view.get().setFilterData(result.substring(0, result.length() - 5));
        }
    }

    /**
     * A range line appears only when both ends are set; with just one date this section is empty,
     * though searchChatData still sends that date.
     */
    private String getDateRange(){
        String result = "";

        String startDate = getStartDate();
        String endDate = getEndDate();

        if (!startDate.equals("") && !endDate.equals("")){
            result = "<b>Date Range: </b>" + startDate + " - " + endDate + "<br/>";
        }

        return result;
    }

    /**
     * Joins the names with ", " and then cuts the last two characters; ["op1", "op2"] becomes
     * "op1, op2, " and then "op1, op2".
     */
    private String getOperators(){
        String result = "";

        ArrayList<String> data = getStoredOperatorData();

        for (String operator : data){
            result = result + operator + ", ";
        }

        if (!result.equals("")){
            result = result.substring(0, result.length() - 2);
            result = "<b>Operator: </b>" + result + "<br/>";
        }
        return result;
    }

    /**
     * Adds one line per non-empty text field, in the order name, location, transcript; nothing
     * needs trimming, since each line carries its own "<br/>".
     */
    private String getOthers(){
        String result = "";

        String visitor = getVisitorName();
        if (!visitor.equals("")){
            result = result + "<b>Visitor Name: </b>" + visitor + "<br/>";
        }

        String location = getVisitorLocation();
        if (!location.equals("")){
            result = result + "<b>Location: </b>" + location + "<br/>";
        }

        String chatText = getTranscript();
        if (!chatText.equals("")){
            result = result + "<b>Chat Transcript: </b>" + chatText + "<br/>";
        }

        return result;
    }


    /**
     * Same join-and-trim as getOperators, over the chat status labels.
     */
    private String getChatStatusFilter(){
        String result = "";

        ArrayList<String> data = getChatStatus();

        for (String item : data){
            result = result + item + ", ";
        }

        if (!result.equals("")){
            result = result.substring(0, result.length() - 2);
            result = "<b>Chat Status: </b>" + result + "<br/>";
        }

        return result;
    }

    /**
     * Same join-and-trim as getOperators, over the lead status labels.
     */
    private String getLeadStatusFilter(){
        String result = "";

        ArrayList<String> data = getLeadStatus();

        for (String item : data){
            result = result + item + ", ";
        }

        if (!result.equals("")){
            result = result.substring(0, result.length() - 2);
            result = "<b>Lead Status: </b>" + result + "<br/>";
        }

        return result;
    }

    /**
     * The result list is not used here; for service status 0 and -20001, FilterNetworkTask stores
     * it before calling back. The null check covers a view that is gone by the time the response
     * arrives.
     */
    @Override
    public void onSuccess(List<Object> object) {
        IChatFilterView v = view.get();
        if (v == null) return;
        v.hideSearchProgressBar();
        v.loadResultScreen();
    }

    @Override
    public void onError(Throwable e) {
        IChatFilterView v = view.get();
        if (v == null) return;
        v.hideSearchProgressBar();
    }

    public void searchChatData() {
        // The progress bar shown here is hidden again by onSuccess or onError.
        view.get().showSearchProgressBar("Searching...");
        MobileSearchParam mobileSearchParam = new MobileSearchParam();
        // dates are sent in the "/Date(millis-0400)/" JSON form
        if (chatFilterData.startDate == null) {
            mobileSearchParam.startDate = "/Date(" + AppUtils.getDefaultStartYearDate().getTime() + "-0400)/";
        } else {
            mobileSearchParam.startDate = "/Date(" + chatFilterData.startDate.getTime() + "-0400)/";
        }

        if (chatFilterData.endDate == null) {
            mobileSearchParam.endDate = "/Date(" + AppUtils.getDefaultEndYearDate().getTime() + "-0400)/";
        } else {
            mobileSearchParam.endDate = "/Date(" + chatFilterData.endDate.getTime() + "-0400)/";
        }
        // Text fields are sent as stored, so a null stays null here instead of becoming "" as the
        // getters return it.
        mobileSearchParam.chatText = chatFilterData.chatText;
        mobileSearchParam.Location = chatFilterData.visitorLocation;
        mobileSearchParam.visitorName = chatFilterData.visitorName;

        mobileSearchParam.chatStatus = getEnumChatStatus();
        mobileSearchParam.leadStatus = getEnumLeadStatus();
        mobileSearchParam.operatorUserName = getOperatorUserName();

        filterNetworkTask.getSearchChatData(this, mobileSearchParam);
    }

    /**
     * Maps display labels to _ChatStatus values; a label that matches none of the three is
     * dropped, so the result can be shorter than the input.
     */
    private List<Integer> getEnumChatStatus() {
        List<Integer> chatStatus = new ArrayList<>();
        for (String chStatus : chatFilterData.chatStatus) {
            if (chStatus.equals("On going chat")) {
                chatStatus.add(_ChatStatus.InChat.getValue());
            }
            else if (chStatus.equals("Ringing chat")) {
                chatStatus.add(_ChatStatus.ReadyToChat.getValue());
            }
            else if (chStatus.equals("Ended chat")) {
                chatStatus.add(_ChatStatus.Ended.getValue());
            }
        }

        return chatStatus;
    }

    /**
     * Same label mapping for _LeadType, over four labels.
     */
    private List<Integer> getEnumLeadStatus() {
        List<Integer> leadStatus = new ArrayList<>();
        for (String ldStatus : chatFilterData.leadStatus) {
            if (ldStatus.equals("E Lead")) {
                leadStatus.add(_LeadType.Elead.getValue());
            }
            else if (ldStatus.equals("P Lead")) {
                leadStatus.add(_LeadType.Plead.getValue());
            }
            else if (ldStatus.equals("VIP Lead")) {
                leadStatus.add(_LeadType.VIPlead.getValue());
            }
            else if (ldStatus.equals("Query")) {
                leadStatus.add(_LeadType.Query.getValue());
            }
        }

        return leadStatus;
    }

    /**
     * Copies the operator names into a new list, so the request does not share the filter's list.
     */
    private List<String> getOperatorUserName() {
        List<String> userNameList = new ArrayList<>();
        for (String username : chatFilterData.operators) {
            userNameList.add(username);
        }
        return userNameList;
    }
}
