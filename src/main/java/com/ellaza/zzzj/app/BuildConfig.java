package com.ellaza.zzzj.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
