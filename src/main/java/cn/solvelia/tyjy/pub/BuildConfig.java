package cn.solvelia.tyjy.pub;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
