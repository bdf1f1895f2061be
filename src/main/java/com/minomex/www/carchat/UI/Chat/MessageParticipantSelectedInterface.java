/*
 * Package-private callback that reports a participant's id and whether it was selected or
 * deselected.
 */
package com.minomex.www.carchat.UI.Chat;

interface MessageParticipantSelectedInterface {
    void onParticipantSelected(String participantUID, Boolean isSelected);
}
