/*
 * Stand-in for Firebase Auth's token response, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.internal.firebase_auth;

/** The tokens of a signed-in user. */
public final class zzep {
    private final String refreshToken;
    private final String accessToken;

    public zzep(String refreshToken, String accessToken, Long expiresIn, String tokenType) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    /** The access (id) token. */
    public String b() {
        return accessToken;
    }
}
