/*
 * Stand-in for Twitter Kit (core), a sign-in service that these machines can't reach:
 * a plain replacement with no network. It signs in only the account that a test or a try has
 * set with Twitter.setSignInAccount, and reports a failure otherwise.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;
    private static TwitterSession account;
    private static String accountEmail;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The account that the login button signs in next (null: the login fails). */
    public static void setSignInAccount(TwitterSession session, String email) {
        account = session;
        accountEmail = email;
    }

    public static TwitterSession getSignInAccount() {
        return account;
    }

    public static String getSignInEmail() {
        return accountEmail;
    }
}
