// Stands in for DBFlow's com.raizlabs.android.dbflow.StringUtils (DBFlow is not served by any
// registry here); only the member the app calls.
package com.raizlabs.android.dbflow;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true when the text is null or has no characters.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
