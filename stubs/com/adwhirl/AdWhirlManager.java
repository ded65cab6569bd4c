/*
 * Stand-in for the AdWhirl ad service's configuration manager: it keeps no configuration and calls
 * no network.
 */
package com.adwhirl;

public class AdWhirlManager {

    public static void setConfigExpireTimeout(long configExpireTimeout) {
    }
}
