/*
 * Common supertype that StorageFactory returns for every storage helper it builds.
 */
package com.minomex.www.carchat.Storage;

public abstract class StorageBase {
}
