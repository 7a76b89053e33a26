package de.dorvedor.td1free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
