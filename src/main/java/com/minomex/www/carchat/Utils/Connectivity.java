package com.minomex.www.carchat.Utils;

import android.content.Context;

/**
 * Network check used before calls that need the server.
 */
public class Connectivity {

    /**
     * True only when the active network reports itself connected; see AppUtils.isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
