// Stand-in for Fabric Crashlytics' Crashlytics kit (Crashlytics is not served by any registry
// here): only the members this app calls. Crash reporting is a remote service that is not rebuilt
// here: the user details are only kept in memory.
package com.crashlytics.android;

/**
 * Tags crash reports with the signed-in user.
 */
public class Crashlytics {

    private static volatile String userIdentifier;
    private static volatile String userEmail;
    private static volatile String userName;

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
