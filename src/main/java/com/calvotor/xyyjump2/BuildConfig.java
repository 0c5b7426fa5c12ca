package com.calvotor.xyyjump2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
