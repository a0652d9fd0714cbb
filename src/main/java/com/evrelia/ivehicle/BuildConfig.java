package com.evrelia.ivehicle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
