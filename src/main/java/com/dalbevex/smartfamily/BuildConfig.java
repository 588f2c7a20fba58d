package com.dalbevex.smartfamily;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
