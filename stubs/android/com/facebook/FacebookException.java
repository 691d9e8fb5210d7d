/*
 * Stand-in for the Facebook SDK (core), a sign-in service that these machines can't reach:
 * a plain replacement with no network. It signs in only the account that a test or a try has
 * set with AccessToken.setCurrentAccessToken, and reports an error otherwise.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
