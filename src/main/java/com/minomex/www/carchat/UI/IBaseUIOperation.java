/*
 * Contract for a view that shows short toasts and a loading indicator.
 */
package com.minomex.www.carchat.UI;

public interface IBaseUIOperation {
    void showToastMessageShort(String message);
    void showLoading(String message);
    void hideLoading();
}
