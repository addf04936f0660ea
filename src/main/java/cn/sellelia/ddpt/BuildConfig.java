package cn.sellelia.ddpt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
