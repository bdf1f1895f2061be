/*
 * Callback pair that receives response or error text, tagged with a _RestCallbackName.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Enum._RestCallbackName;

public  interface  ResponseListener {
    public void onSuccess(String  response, _RestCallbackName callbackName);
    public void onFailure(String errorMsg, _RestCallbackName callbackName);
}
