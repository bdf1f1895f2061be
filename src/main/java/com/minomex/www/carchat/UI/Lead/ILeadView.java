package com.minomex.www.carchat.UI.Lead;

import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;

/**
 * Contract between the lead screen and its presenter. Both loadStoredLead overloads carry the same
 * lead-submitted flag so either lead model fills one form.
 */
public interface ILeadView {
    void loadStoredLead(LeadInfo_V2 lead, boolean isLeadSubmitted);
    void loadStoredLead(ServicesProLead lead, boolean isLeadSubmitted);

    void showMessage(String message);
    void showLoading(String message);
    void hideLoading();
    void disableAllInput();

    void navigateToChatScreen();

    void showDuplicationOfLeadWarning(String message, boolean isLeadToRing, String leadToRingMessage);

    void showPhoneNotMatchConfirmationDialog();

    void showEmailNotMatchConfirmationDialog();
}
