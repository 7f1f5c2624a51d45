package com.wp.lexunparent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
