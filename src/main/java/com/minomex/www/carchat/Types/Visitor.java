/*
 * Declares an empty public class with no fields or methods.
 */
package com.minomex.www.carchat.Types;

public class Visitor {
}
