package eu.pelnenix.willibox;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
