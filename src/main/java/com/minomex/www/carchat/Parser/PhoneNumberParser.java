/*
 * Pulls phone-number-like digit strings out of free text. ReplaceUnwantedChar first turns
 * punctuation into spaces and then deletes the spaces, so digits broken up by separators join into
 * one run. Runs of three spaces, ". " and the word "and" become "&", which the split then uses as
 * a boundary between numbers. Each piece keeps only its digits, and the result is kept when it is
 * 7 to 13 digits long.
 */
package com.minomex.www.carchat.Parser;

import com.minomex.www.carchat.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberParser {


    public static List<String> getPhoneNumberFromMessage(String message) {
        List<String> phoneNumbers = new ArrayList<>();
        try {
            if(AppUtils.isStringNullOrEmpty(message))
                return phoneNumbers;

            // Example: "call 555-123-4567 and 020 7946 0958" becomes "call5551234567&02079460958"
            // after these two steps, splits into two pieces and yields 5551234567 and 02079460958.
            String replacedString = ReplaceUnwantedChar(message);
            replacedString = replacedString.replace("and","&");
            String[] parts = replacedString.split("[' ', '&', '.', ';', ':','/' ,'\\'}]");
            if (parts != null && parts.length > 0) {
                for (String s1 : parts) {
                    List<String> list = new ArrayList<String>();
                    Matcher m = Pattern.compile("\\d+").matcher(s1);
                    while (m.find()) {
                        list.add(m.group());
                    }

                    if (list.size() > 0) {
                        String phoneNo ="";
                        for (String s : list) {
                            phoneNo += s;
                        }
                        // Digits of one piece are joined even when letters separate them, so
                        // "a12b345c67" counts as the 7-digit 1234567.
                        if (phoneNo.length() >= 7 && phoneNo.length() <= 13)
                            phoneNumbers.add(phoneNo);
                    }
                }
            }
        } catch(Exception e) {
            // Any failure is printed, and the numbers found so far are still returned.
            e.printStackTrace();
        }
        return phoneNumbers;
    }

    private static String ReplaceUnwantedChar(String hour) {
        hour = hour.trim();
        if (hour.contains(","))
            hour = hour.replace(",", " ");
        if (hour.contains(", "))
            hour = hour.replace(", ", "&");
        if (hour.contains(". "))
            hour = hour.replace(". ", "&");
        if (hour.contains("-"))
            hour = hour.replace("-", " ");
        if (hour.contains("_"))
            hour = hour.replace("_", " ");
        if (hour.contains("("))
            hour = hour.replace("(", " ");
        if (hour.contains(")"))
            hour = hour.replace(")", " ");
        if (hour.contains("+"))
            hour = hour.replace("+", " ");

        if (hour.contains("#"))
            hour = hour.replace("#", " ");
        if (hour.contains("."))
            hour = hour.replace(".", " ");
        if (hour.contains(","))
            hour = hour.replace(",", " ");
        if (hour.contains("   "))
            hour = hour.replace("   ", "&");
        if (hour.contains("  "))
            hour = hour.replace("  ", "");
        if (hour.contains(" "))
            hour = hour.replace(" ", "");

        return hour;
    }
}
