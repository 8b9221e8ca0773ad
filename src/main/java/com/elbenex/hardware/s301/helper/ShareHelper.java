/*
 * Persists the user's language choice in a private preferences file named after the package plus
 * ".config", and falls back to the system language when no valid value is stored.
 */
package com.elbenex.hardware.s301.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbenex.hardware.s301.RAApplication;

public class ShareHelper {
    private static final String SHARE_LANGUAGE_KEY = "share.language.key";

    /**
     * Built when the class first loads, so the application context must exist before any call.
     */
    private static final SharedPreferences share =
            RAApplication.getAppContext().getSharedPreferences(
                    RAApplication.getAppContext().getPackageName() + ".config",
                    Context.MODE_PRIVATE);

    public static RAConfig.LANGUAGE getLanguage() {
        int code = share.getInt(SHARE_LANGUAGE_KEY, -1);

        if (code < 0 || code >= RAConfig.LANGUAGE.values().length)
            return XHelper.getSystemLanguage();

        return RAConfig.LANGUAGE.values()[code];
    }

    public static void setLanguage(RAConfig.LANGUAGE language) {
        share.edit().putInt(SHARE_LANGUAGE_KEY, language.ordinal()).commit();
    }
}
