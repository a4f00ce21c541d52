package com.valsaro.android.uranus;

/**
 * Build constants of the uranus module. Stand-in for the class the Gradle build generates; the
 * Maven build has no generator, so it is written here with the release value.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
