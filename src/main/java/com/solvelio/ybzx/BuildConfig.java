package com.solvelio.ybzx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
