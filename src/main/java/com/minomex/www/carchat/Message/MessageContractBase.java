/*
 * Base of the contracts; getType returns consoleCommand, filled from "cc".
 */
package com.minomex.www.carchat.Message;

public abstract class MessageContractBase implements IMessageContract {

    public String consoleCommand;

    public String getType() {
        return consoleCommand;
    }
}
