/*
 * Holds one package-private map from Integer keys to inner maps keyed by CC24WebResponse.
 */
package com.minomex.www.carchat.NetworkServices;

import com.minomex.www.carchat.Models.CC24WebResponse;

import java.util.HashMap;

public class ResponseObj {

    HashMap<Integer, HashMap<CC24WebResponse, Object>> responseHashMap = new HashMap<>();

}
