/*
 * The screen contract that the lead presenter drives. The presenter pushes detected contact data,
 * suggestions, the lead summary, loaders and errors into the view. It then reads the user's
 * category, contact details, appointment and subject back before it classifies or submits a lead.
 */
package com.minomex.www.carchat.CoreP.Lead;

import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;

import java.util.ArrayList;

public interface ILeadView {
    /**
     * Called both with a lead already stored for the chat and with one freshly built from the chat
     * transcript.
     */
    void loadLeadInfo(LeadInfo_V2 leadInfoV2);
    void setDefaultSubscriber(String defaultSubscriber);
    void setSubscriberData(ArrayList<String> subscribers);
    void setEmail(String email);
    void loadEmailSuggestion(ArrayList<String> emails);
    void setPhone(String phone);
    void loadPhoneSuggestion(ArrayList<String> phones);
    void setLeadSummary(String leadSummary);
    void showLoader(String message);
    void hideLoader();
    void disableAllInput();
    void showEmailPhoneError();
    void showEmailInvalidError();
    void showPhoneInvalidError();
    void showWarningEmailID();
    void showWarningPhone();
    void showMessage(String message);
    void showSubjectError();
    void navigateToChatScreen();
    void disablePaymentMethod();
    void enablePaymentMethod();
    /**
     * Receives numbered lines, one per earlier lead entry, built by the presenter.
     */
    void confirmPreviousLeadInfo(String prevDetails);
    /**
     * The presenter calls equals on these values, so none of the getters may return null.
     */
    String getLeadCategory();
    String getEmail();
    String getPhone();
    String getAppointment();
    String getSubject();
}
