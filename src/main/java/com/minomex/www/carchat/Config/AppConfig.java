/*
 * Holds the single app-wide category setting, fixed to SERVICESPRO.
 */
package com.minomex.www.carchat.Config;

import com.minomex.www.carchat.Enum._AppCategory;

public final class AppConfig {
	public final static _AppCategory appCategory = _AppCategory.SERVICESPRO;
}
