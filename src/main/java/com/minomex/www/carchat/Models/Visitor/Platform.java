/*
 * The visitor's operating system, browser and browser version, as strings.
 */
package com.minomex.www.carchat.Models.Visitor;

public class Platform {
    public String os;
    public String browser;
    public String browserVersion;
}
