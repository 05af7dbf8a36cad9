// Stand-in for the ad service's SDK (not the real one): only the members the app calls.
package com.baidu.mobads;

public class AdSettings {
    private static String[] keys;

    /**
     * This stub only stores them.
     */
    public static void setKey(String[] keywords) {
        keys = keywords;
    }
}
