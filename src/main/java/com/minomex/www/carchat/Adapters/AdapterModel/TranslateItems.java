/*
 * Describes one translation language choice: its label, an enabled flag and an int value kept
 * alongside them.
 */
package com.minomex.www.carchat.Adapters.AdapterModel;

public class TranslateItems
{
    public String language;
    public boolean isEnabled;
    public int value;

    public TranslateItems(){}

    public TranslateItems(boolean isEnabled, int value, String language) {
        this.isEnabled = isEnabled;
        this.value = value;
        this.language = language;
    }
}
