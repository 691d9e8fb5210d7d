/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

import java.util.List;

/** The sign-in methods of an email. */
public class u {
    public u(List<String> methods) {
    }
}
