package com.cm.coinsmanage34;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
