package com.velnotra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
