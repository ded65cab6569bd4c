/*
 * Stand-in for the AdWhirl ad service's targeting settings: with no ads to target, the values are
 * taken and dropped.
 */
package com.adwhirl;

import java.util.Set;

public class AdWhirlTargeting {

    public enum Gender { MALE, FEMALE }

    public static void setAge(int age) {
    }

    public static void setGender(Gender gender) {
    }

    public static void setPostalCode(String postalCode) {
    }

    public static void setKeywordSet(Set<String> keywords) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
