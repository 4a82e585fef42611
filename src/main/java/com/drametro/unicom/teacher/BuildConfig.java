package com.drametro.unicom.teacher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
