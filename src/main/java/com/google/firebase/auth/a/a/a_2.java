package com.google.firebase.auth.a.a;

import com.google.android.gms.internal.firebase_auth.zzep;

/**
 * Takes a token that the auth server issued and reads its account, then hands both to completer;
 * callback is the request that issued the token.
 */
interface a_2 {

  void a(zzep token, String email, String displayName, boolean newUser, Object additionalUserInfo, ct completer, dy callback);
}
