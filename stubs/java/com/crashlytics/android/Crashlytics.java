/*
 * Stand-in for Crashlytics crash reporting (not served by any registry): collects nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
