/*
 * Holds the app's single custom permission name as a string constant.
 */
package com.norlador.gegarden;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norlador.gegarden.permission.JPUSH_MESSAGE";
    }
}
