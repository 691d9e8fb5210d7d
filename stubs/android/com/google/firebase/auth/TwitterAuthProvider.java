/*
 * Stand-in for Firebase (auth), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network.
 */
package com.google.firebase.auth;

public final class TwitterAuthProvider {
    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(final String token, final String secret) {
        return new TwitterCredential(token, secret);
    }

    static final class TwitterCredential extends AuthCredential {
        final String token, secret;

        TwitterCredential(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }

        @Override
        public String getProvider() {
            return "twitter.com";
        }
    }
}
