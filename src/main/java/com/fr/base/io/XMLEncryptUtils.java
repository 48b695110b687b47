/*
 * Reads the cpt.encoded setting; only a case-insensitive "true" counts, and a missing key gives
 * false.
 */
package com.fr.base.io;

import com.fr.base.ConfigManager;

public class XMLEncryptUtils {

    public static boolean isCptEncoded() {
        return Boolean.parseBoolean(ConfigManager.getInstance().getProperty("cpt.encoded"));
    }
}
