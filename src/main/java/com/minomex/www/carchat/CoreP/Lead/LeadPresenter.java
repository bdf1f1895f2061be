/*
 * Drives the lead form for one chat. init fills the view either from a stored lead or from contact
 * details found in the chat, and the edit methods keep the lead-type summary in step with the
 * fields. submitLead checks the fields and asks Task to look up earlier leads; the answer returns
 * through the ILeadValidator callbacks, which either prompt the user or call success to submit.
 * The submission result arrives through the ResponseListener methods, which store the lead and
 * update the chat when the status is 0. The confirmation flags are set from outside and decide
 * which warnings the next submitLead skips.
 */
package com.minomex.www.carchat.CoreP.Lead;

import android.util.Log;

import com.minomex.www.carchat.CoreP.Lead.Task.Task;
import com.minomex.www.carchat.Enum._RestCallbackName;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._PaymentMethod;
import com.minomex.www.carchat.NetworkServices.ResponseListener;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Lead.LeadV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadPresenter implements ILeadValidator, ResponseListener {
    /**
     * Held weakly so the presenter does not keep the screen alive; onSuccess checks it for null
     * because it runs after the network reply.
     */
    private final WeakReference<ILeadView> view;
    private final String chatID;
    private final Task leadTask;
    /**
     * Built in init from the transcript and changed by the edit methods; this is the object that
     * is validated and then submitted.
     */
    private LeadInfo_V2 leadInfoV2;
    /**
     * Set by the screen; when true, submitLead no longer stops with the warning for an email taken
     * from the chat.
     */
    private boolean isEmailConfirmed;
    private boolean isPhoneConfirmed;
    /**
     * When true, partialSuccess submits even if earlier leads were found.
     */
    private boolean isPreviousLeadConfirmed;
    /**
     * Becomes true only when init finds a lead already stored for this chat.
     */
    private boolean leadSubmitted;

    public LeadPresenter(ILeadView view, String chatID) {
        this.view = new WeakReference<>(view);
        this.chatID = chatID;
        this.leadTask = new Task(this.chatID);

    }

    public void init() {
        // A stored lead means the form is shown read-only; leadInfoV2 is left unset on this path
        // and is assigned below only for a chat with no stored lead.
        if (leadTask.isLeadSubmitted()) {
            LeadInfo_V2 leadInfoDB = leadTask.getLeadInfoDB();
            view.get().loadLeadInfo(leadInfoDB);
            view.get().disableAllInput();
            leadSubmitted = true;
            return;
        }
        Log.d(LeadV2Activity.TAG, "Getting lead v2 called...");

        ArrayList<String> subscriberData = leadTask.getSubscriberData();
        view.get().setSubscriberData(subscriberData);
        Log.d(LeadV2Activity.TAG, "Subscriber[]: " + new Gson().toJson(subscriberData));

        String defaultSubscriber = leadTask.getDefaultSubscriber();
        view.get().setDefaultSubscriber(defaultSubscriber);
        Log.d(LeadV2Activity.TAG, "Default subscriber: " + defaultSubscriber);

        // getLeadInfo also rebuilds Task's email and phone lists, so it must run before
        // getEmailIDs and getPhoneNums below, which only return those lists.
        leadInfoV2 = leadTask.getLeadInfo();

        view.get().loadLeadInfo(leadInfoV2);
        Log.d(LeadV2Activity.TAG, "Lead Data: " + new Gson().toJson(leadInfoV2));

        view.get().setEmail(leadInfoV2.EmailId);
        view.get().loadEmailSuggestion(leadTask.getEmailIDs());
        Log.d(LeadV2Activity.TAG, "Emails[]: " + new Gson().toJson(leadTask.getEmailIDs()));

        view.get().setPhone(leadInfoV2.PhoneNumber);
        view.get().loadPhoneSuggestion(leadTask.getPhoneNums());
        Log.d(LeadV2Activity.TAG, "Phones[]: " + new Gson().toJson(leadTask.getPhoneNums()));

        // Runs last because it reads back the category, email and phone that were just set on the
        // view.
        showLeadType();
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        isEmailConfirmed = emailConfirmed;
    }

    public void setPreviousLeadConfirmed(boolean previousLeadConfirmed) {
        isPreviousLeadConfirmed = previousLeadConfirmed;
    }

    public void setPhoneConfirmed(boolean phoneConfirmed) {
        isPhoneConfirmed = phoneConfirmed;
    }

    /**
     * True when the phone exactly matches a number parsed from the visitor's own messages.
     */
    private boolean isPhoneGivenByVisitor(String phone) {
        for (String ph : leadTask.getPhoneNums()) {
            if (ph.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEmailGivenByVisitor(String email) {
        for (String eml : leadTask.getEmailIDs()) {
            if (eml.equals(email)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidPhone(String phone) {
        // Only the length is checked, from 8 to 13 characters inclusive: 12345678 passes, while
        // 1234567 or a 14-character value fails.
        return phone.length() > 7 && phone.length() < 14;
    }

    private boolean isValidEmail(String email) {
        return AppUtils.isValidEmailAddress(email);
    }

    @Override
    public void success() {
        view.get().hideLoader();
        leadTask.submitLead(leadInfoV2, this);
        view.get().showLoader("Submitting lead...");
    }

    /**
     * The lookup answered: earlier leads are shown for the user to confirm, and with none (or once
     * confirmed) the lead is submitted; a parse error is reported to the user.
     */
    @Override
    public void partialSuccess(String encodedPreviousLeadData) {
        view.get().hideLoader();
        // A null or empty payload only hides the loader; nothing is submitted and nothing is
        // shown.
        if (!AppUtils.isStringNullOrEmpty(encodedPreviousLeadData)) {
            try {
                JSONObject jsonObject = new JSONObject(encodedPreviousLeadData);
                // The value is not used; the call makes a payload without an integer STATUSCODE
                // fall into the catch.
                jsonObject.getInt("STATUSCODE");
                JSONObject data = jsonObject.getJSONObject("DATA");
                JSONArray leadEmailSubjectList = data.getJSONArray("leadEmailSubjectList");
                // After setPreviousLeadConfirmed(true), a later reply that has entries goes to
                // success instead of prompting again.
                if (leadEmailSubjectList.length() > 0 && !isPreviousLeadConfirmed) {
                    String prevDetailsFromData = getPrevDetailsFromData(leadEmailSubjectList);
                    view.get().confirmPreviousLeadInfo(prevDetailsFromData);
                } else {
                    success();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                view.get().showMessage("Lead validation failed...");
            }
        }
    }

    /**
     * Numbers each entry from 1, one per line, so ["a","b"] gives "1. a\n2. b\n". A failed read
     * replaces everything so far with "Unexpected Error", and any later entries are appended after
     * it.
     */
    private String getPrevDetailsFromData(JSONArray array) {
        String result = new String();
        for (int i = 0; i < array.length(); i++) {
            try {
                result += (i + 1) + ". " + array.getString(i).toString() + "\n";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "Unexpected Error";
            }
        }

        return result.toString();
    }

    @Override
    public void failed() {
        // A failed lookup only hides the loader; nothing is submitted, and submitLead can be
        // called again.
        view.get().hideLoader();
    }

    /**
     * Query sets the type directly; any other category recomputes it from the contact fields.
     */
    public void leadCategoryChanged(String newCategory) {
        if ("Query".equals(newCategory)) {
            leadInfoV2.LeadType = _LeadType.Query;
            view.get().setLeadSummary(newCategory);
        } else {
            showLeadType();
        }
    }

    /**
     * Priority runs appointment, then phone, then email. For a non-Query category with email and
     * phone set and no appointment, the result is "P-Lead" and Plead. With all three empty the
     * result stays "Lead", which maps to _LeadType.None.
     */
    public void showLeadType() {
        String leadCategory = view.get().getLeadCategory();
        String email = view.get().getEmail();
        String phone = view.get().getPhone();
        String appointment = view.get().getAppointment();
        // This is the summary shown for the Query category.
        String leadType = "Query";

        if (leadCategory.equals("Query")) {
            leadInfoV2.LeadType = _LeadType.Query;
        } else {
            if (!email.equals("")) {
                leadType = "E-Lead";
                leadInfoV2.LeadType = _LeadType.Elead;
            } else {
                leadType = "Lead";
            }

            if (!phone.equals("")) {
                leadInfoV2.LeadType = _LeadType.Plead;
                leadType = "P-Lead";
            }

            if (!appointment.equals("")) {
                leadType = "VIP-Lead";
                leadInfoV2.LeadType = _LeadType.VIPlead;
            }

            // Reached only when email, phone and appointment are all empty.
            if (leadType.equals("Lead")) leadInfoV2.LeadType = _LeadType.None;
        }

        view.get().setLeadSummary(leadType);
    }

    public void paymentTypeChanged(String newPaymentMethod) {
        // Any other label leaves PaymentMethod and the enabled state unchanged.
        switch (newPaymentMethod) {
            case "Cash":
                leadInfoV2.PaymentMethod = _PaymentMethod.Cash;
                view.get().disablePaymentMethod();
                break;
            case "Select Payment Method":
                leadInfoV2.PaymentMethod = _PaymentMethod.None;
                view.get().disablePaymentMethod();
                break;
            case "Finance":
                leadInfoV2.PaymentMethod = _PaymentMethod.Finance;
                view.get().enablePaymentMethod();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: subject, at least one contact,
     * email format, phone format, then the warnings for contacts the visitor typed in the chat.
     * The asynchronous lookup starts only when all of them pass.
     */
    public void submitLead() {
        // Copies the view fields into leadInfoV2 first, so these are the values that get validated
        // and later submitted.
        leadInfoV2.Subject = view.get().getSubject();
        leadInfoV2.EmailId = view.get().getEmail();
        leadInfoV2.PhoneNumber = view.get().getPhone();
        String phoneNum = leadInfoV2.PhoneNumber;
        String emailID = leadInfoV2.EmailId;

        if (leadInfoV2.Subject.equals("")) {
            view.get().showSubjectError();
            return;
        }

        // At least one contact detail is required
        if (emailID.equals("") && phoneNum.equals("")) {
            view.get().showEmailPhoneError();
            return;
        }

        if (!emailID.equals("")) {
            if (!isValidEmail(emailID)) {
                view.get().showEmailInvalidError();
                return;
            }
        }

        if (!phoneNum.equals("")) {
            if (!isValidPhone(phoneNum)) {
                view.get().showPhoneInvalidError();
                return;
            }
        }

        // An email or phone found in the transcript stops here until setEmailConfirmed or
        // setPhoneConfirmed marks it confirmed.
        if (!emailID.equals("") && isEmailGivenByVisitor(emailID) && !isEmailConfirmed) {
            view.get().showWarningEmailID();
            return;
        }

        if (!phoneNum.equals("") && isPhoneGivenByVisitor(phoneNum) && !isPhoneConfirmed) {
            view.get().showWarningPhone();
            return;
        }

        // The loader is shown after the call is enqueued; the reply comes back through success,
        // partialSuccess or failed.
        leadTask.validateLeadInfo(LeadPresenter.this, leadInfoV2);
        view.get().showLoader("Validating lead...");
    }

    public boolean isLeadSubmitted() {
        return leadSubmitted;
    }

    @Override
    public void onSuccess(String response, _RestCallbackName parent) {
        ILeadView leadView = view.get();
        if (leadView != null) leadView.hideLoader();
        CC24WebResponse webResponse = new Gson().fromJson(response, CC24WebResponse.class);
        if (webResponse == null) {
            if (leadView != null) leadView.showMessage("Lead submission failed...");
            return;
        }
        int statusCode = webResponse.getStatusCode();
        ChatStorageHelper storageManager = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        // Status 0 stores the lead locally, which makes isLeadSubmitted true for later presenters
        // of this chat, and marks the chat as Sales.
        if (statusCode == 0) {
            LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
            leadStorage.storeLeadInfo(leadInfoV2);
            storageManager.setLeadType(chatID, leadInfoV2.LeadType);
            storageManager.setChatType(chatID, _ChatType.Sales);
            if (leadView != null) {
                leadView.navigateToChatScreen();
                leadView.disableAllInput();
            }
        } else if (statusCode == -11033) {
            storageManager.setLeadType(chatID, leadInfoV2.LeadType);
            if (leadView != null) leadView.disableAllInput();
        } else if (leadView != null) {
            leadView.showMessage("Lead submission failed...\nStatus: " + webResponse.StatusCode);
        }
    }

    /**
     * Called on a network failure of the submission; lookup failures go through failed instead.
     */
    @Override
    public void onFailure(String error, _RestCallbackName parent) {
        view.get().hideLoader();
        view.get().showMessage("Lead submission failed...");
    }

    /**
     * Clears only the email and phone confirmations; the previous-lead confirmation is kept.
     */
    public void resetConfirm() {
        isEmailConfirmed = false;
        isPhoneConfirmed = false;
    }
}
