/*
 * Stand-in for the Facebook SDK (core), a sign-in service that these machines can't reach:
 * a plain replacement with no network. It signs in only the account that a test or a try has
 * set with AccessToken.setCurrentAccessToken, and reports an error otherwise.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    final String userId, name, email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
