/*
 * Concrete class that implements the method-less INetworkTask and adds no members.
 */
package com.minomex.www.carchat.NetworkServices;

public class NetworkTask implements INetworkTask {
}
