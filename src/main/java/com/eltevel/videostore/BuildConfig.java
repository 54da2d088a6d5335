package com.eltevel.videostore;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
