package com.dortatra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
