package com.norlador.gegarden;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
