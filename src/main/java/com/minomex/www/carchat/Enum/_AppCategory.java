/*
 * Declares five application category constants with no further data.
 */
package com.minomex.www.carchat.Enum;

public enum _AppCategory {
    MINOMEX,
    BOATCHAT,
    RVCHAT,
    LEGALCHAT,
    SERVICESPRO
}
