package com.gardeto.hangyuntong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
