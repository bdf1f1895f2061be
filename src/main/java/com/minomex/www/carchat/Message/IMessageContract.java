/*
 * Common return type of the parser; getType identifies a message's command.
 */
package com.minomex.www.carchat.Message;

public interface IMessageContract {
    String getType();
}
