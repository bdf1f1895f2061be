/*
 * Result callback for a web call: parsed response or failure text.
 */
package com.minomex.www.carchat.CoreP;

import com.minomex.www.carchat.Models.CC24WebResponse;

public interface IWebCallback {
	void onSuccess(CC24WebResponse webResponse);

	void onFailed(String exception);
}
