/*
 * Holds four sender type labels as public static String fields with text values.
 */
package com.minomex.www.carchat.Enum;

public class _SenderType {
    public static String OPERATOR = "Operator";
    public static String VISITOR = "Visitor";
    public static String AUTOMATED = "Automated";
    public static String SYSTEM = "System";

}
