// Stand-in for the Crashlytics kit (not served by any registry here): reports no crashes anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
