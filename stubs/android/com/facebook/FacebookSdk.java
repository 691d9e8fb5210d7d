/*
 * Stand-in for the Facebook SDK (core), a sign-in service that these machines can't reach:
 * a plain replacement with no network. It signs in only the account that a test or a try has
 * set with AccessToken.setCurrentAccessToken, and reports an error otherwise.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
