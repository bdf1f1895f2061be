package com.minomex.www.carchat.Parser;

import com.minomex.www.carchat.Utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls an e-mail address out of free chat text; the result is never null and is empty when the
 * text is null, empty or holds no address.
 */
public class EmailParser {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}");

    /**
     * Only the first address in the text is returned, e.g. "mail me at a.b@c.com or d@e.org"
     * gives "a.b@c.com".
     */
    public static String extractEmailID(String message) {
        if (AppUtils.isStringNullOrEmpty(message))
            return "";

        Matcher matcher = EMAIL_PATTERN.matcher(message);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
