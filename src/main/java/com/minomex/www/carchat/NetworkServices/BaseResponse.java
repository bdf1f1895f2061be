/*
 * Empty generic class that declares type parameter T and no members.
 */
package com.minomex.www.carchat.NetworkServices;

public class BaseResponse<T> {
}
