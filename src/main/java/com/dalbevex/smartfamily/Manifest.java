/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.dalbevex.smartfamily;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.dalbevex.smartfamily.permission.JPUSH_MESSAGE";
    }
}
