package com.yg.afinallib;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
