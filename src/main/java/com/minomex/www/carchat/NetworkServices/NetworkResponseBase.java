/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package com.minomex.www.carchat.NetworkServices;

public abstract class NetworkResponseBase {
}
