/*
 * Generic callback that delivers either a typed result or a thrown error.
 */
package com.minomex.www.carchat.CoreP;

public interface RCallback$Callback<T> {
	void onSuccess(T t);

	void onError(Throwable throwable);
}
