/*
 * Four chat status constants, each declared with a number and label.
 */
package com.minomex.www.carchat.Enum;

public enum _ChatStatus {
    None(0,"None"),
    ReadyToChat(1,"Ready To Chat"),
    InChat(2,"In Chat"),
    Ended(3,"Ended");



    _ChatStatus(int i, String none) {
    }
}
