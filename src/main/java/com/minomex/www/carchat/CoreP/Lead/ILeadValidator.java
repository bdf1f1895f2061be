/*
 * Receives the three outcomes of the lookup that runs before a lead is submitted.
 */
package com.minomex.www.carchat.CoreP.Lead;

public interface ILeadValidator {
    void success();
    void partialSuccess(String previousLeadData);
    void failed();
}
