/*
 * Stand-in for the Facebook SDK (core), a sign-in service that these machines can't reach:
 * a plain replacement with no network. It signs in only the account that a test or a try has
 * set with AccessToken.setCurrentAccessToken, and reports an error otherwise.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
