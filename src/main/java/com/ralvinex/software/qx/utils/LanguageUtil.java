package com.ralvinex.software.qx.utils;

import java.util.Locale;

public class LanguageUtil {
	/**
	 * Whether the default language is not Chinese
	 */
	public static boolean isEnglish() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		// Every language other than "zh" counts as English.
		if ("zh".equals(language)) {
			return false;
		}
		return true;
	}
}
