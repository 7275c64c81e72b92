package com.daltavia.sms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
