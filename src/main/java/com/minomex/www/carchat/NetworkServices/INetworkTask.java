/*
 * Interface that declares no methods, so any implementing class satisfies it without code.
 */
package com.minomex.www.carchat.NetworkServices;

public interface INetworkTask {
}
