/*
 * Kinds of storage helper; StorageFactory builds all but OPERATOR_CHAT and SETTINGS.
 */
package com.minomex.www.carchat.Storage;

public enum _StorageType {
	CHAT, FILTER, LEAD, OPERATOR_CHAT, SETTINGS, SUBSCRIBER, USER
}
