/*
 * Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): only the entry point
 * that the app calls at start-up. Messages reach the app through FirebaseMessagingService.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }
}
