package com.Fenridex.DressUpGameFashion;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
