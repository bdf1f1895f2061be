/*
 * Contract for EXIT_CONSOLE, carrying the user name taken from "un" or "unn".
 */
package com.minomex.www.carchat.Message;

public class ExitConsole extends MessageContractBase {

    public String userName;

    public ExitConsole() {
    }
}
