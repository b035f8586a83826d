package com.xy.duanxinzhushou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
