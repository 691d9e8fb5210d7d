/*
 * Stand-in for the Firebase Auth service of the Google Play services app and Google's auth server,
 * which these machines lack: the remote auth API (com.google.firebase.auth.a.a.dk) that
 * FirebaseAuth's dispatcher calls, answering each request from the request's own data. A phone
 * verification of a number that has a code (FirebaseAuthSettings) answers a verification id, of
 * another number the invalid-phone-number status (17042); a phone credential whose id and code
 * are those of a sent verification signs in that number's user; a
 * Twitter credential of the account that the Twitter stand-in signed in signs in that account;
 * an id token that it issued reads its account. Another credential fails with the
 * invalid-credential status (17004), an unknown token with user-not-found (17011), and every
 * other request with operation-not-allowed (17006): no other sign-in is enabled here.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.zzbk;
import com.google.android.gms.internal.firebase_auth.zzbq;
import com.google.android.gms.internal.firebase_auth.zzbs;
import com.google.android.gms.internal.firebase_auth.zzbu;
import com.google.android.gms.internal.firebase_auth.zzcm;
import com.google.android.gms.internal.firebase_auth.zzco;
import com.google.android.gms.internal.firebase_auth.zzcq;
import com.google.android.gms.internal.firebase_auth.zzcu;
import com.google.android.gms.internal.firebase_auth.zzcw;
import com.google.android.gms.internal.firebase_auth.zzcy;
import com.google.android.gms.internal.firebase_auth.zzda;
import com.google.android.gms.internal.firebase_auth.zzdc;
import com.google.android.gms.internal.firebase_auth.zzde;
import com.google.android.gms.internal.firebase_auth.zzdg;
import com.google.android.gms.internal.firebase_auth.zzdo;
import com.google.android.gms.internal.firebase_auth.zzdq;
import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzep;
import com.google.android.gms.internal.firebase_auth.zzet;
import com.google.android.gms.internal.firebase_auth.zzfb;
import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.firebase.auth.a.a.dk;
import com.google.firebase.auth.a.a.dt;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps accounts and tokens in memory only, so a new instance knows none, and answers each
 * dispatcher call with either a Status or a result on the dt callback, never both. A phone sign-in
 * works only after the zzfb request has stored a verification id for the number. The code is
 * checked against the settings when signing in, so changing a number's code in between changes the
 * outcome. Each successful sign-in replaces the account's provider list with that one credential's
 * provider and keeps the first creation time. It also maps a new id token to the uid, which the
 * read methods then resolve.
 */
public class RemoteAuthService implements dk {
    private final FirebaseAuthSettings settings;
    private final Feature[] features;
    private final Map<String, zzej> accountsByUid = new HashMap<>();
    private final Map<String, String> uidsByToken = new HashMap<>();
    private final Map<String, String> phonesByVerificationId = new HashMap<>();
    private int issued, sent;

    /** A service that sends the codes of settings and has the given features. */
    public RemoteAuthService(FirebaseAuthSettings settings, Feature... features) {
        this.settings = settings;
        this.features = features;
    }

    private void signIn(AuthCredential credential, dt callback) {
        String uid = null, name = null, email = null;
        boolean create = true;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number = phonesByVerificationId.get(phone.verificationId);
            String code = number == null ? null : settings.smsCodes.get(number);
            if (code != null && code.equals(phone.smsCode)) uid = "phone:" + number;
            create = phone.autoCreate;
        } else if (credential instanceof TwitterAuthProvider.TwitterCredential) {
            TwitterSession session = Twitter.getSignInAccount();
            if (session != null && session.getAuthToken().token.equals(((TwitterAuthProvider.TwitterCredential) credential).token)) {
                uid = "twitter:" + session.getUserId();
                name = session.getUserName();
                email = Twitter.getSignInEmail();
            }
        }
        zzej account = accountsByUid.get(uid);
        if (uid == null) {
            callback.a(new Status(17004));
        } else if (account == null && !create) {
            callback.a(new Status(17011));
        } else {
            long now = System.currentTimeMillis();
            account = new zzej(uid, email, name, Collections.singletonList(new zzet(credential.getProvider(), uid, name, email)),
                    account == null ? now : account.g(), now);
            accountsByUid.put(uid, account);
            // Tokens are plain counter strings, the first being "id-token-1" with
            // "refresh-token-1", not the signed JWTs that Firebase Auth's server issues. Only the
            // id token is recorded, and earlier id tokens for the same uid keep resolving.
            String token = "id-token-" + (++issued);
            uidsByToken.put(token, uid);
            callback.a(new zzep("refresh-token-" + issued, token, 3600L, "Bearer"), account);
        }
    }

    private void read(String idToken, dt callback) {
        String uid = uidsByToken.get(idToken);
        if (uid == null) callback.a(new Status(17011));
        else callback.a(null, accountsByUid.get(uid));
    }

    private void refuse(dt callback) {
        callback.a(new Status(17006));
    }

    @Override
    public Feature[] a() {
        return features;
    }

    @Override
    public void a(zzbu request, dt callback) {
        refuse(callback);
    }

    @Override
    public void g(String email, String password, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzdg request, dt callback) {
        signIn(request.a(), callback);
    }

    @Override
    public void a(PhoneAuthCredential credential, dt callback) {
        signIn(credential, callback);
    }

    @Override
    public void a(zzcm request, dt callback) {
        read(request.a(), callback);
    }

    @Override
    public void f(String idToken, dt callback) {
        read(idToken, callback);
    }

    @Override
    public void a(zzco request, dt callback) {
        refuse(callback);
    }

    @Override
    public void b(String idToken, ActionCodeSettings actionCodeSettings, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzcq request, dt callback) {
        refuse(callback);
    }

    @Override
    public void c(String email, ActionCodeSettings actionCodeSettings, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzcu request, dt callback) {
        refuse(callback);
    }

    @Override
    public void k(String version, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzcw request, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzcy request, dt callback) {
        signIn(request.a().a(), callback);
    }

    @Override
    public void a(zzfj credential, dt callback) {
        signIn(credential.a(), callback);
    }

    @Override
    public void a(zzda request, dt callback) {
        refuse(callback);
    }

    @Override
    public void b(String customToken, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzdc request, dt callback) {
        refuse(callback);
    }

    @Override
    public void d(String email, String password, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzde request, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(EmailAuthCredential credential, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzdo request, dt callback) {
        refuse(callback);
    }

    @Override
    public void e(String idToken, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzdq request, dt callback) {
        refuse(callback);
    }

    @Override
    public void e(String provider, String idToken, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzbq request, dt callback) {
        refuse(callback);
    }

    @Override
    public void i(String code, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzbs request, dt callback) {
        refuse(callback);
    }

    @Override
    public void f(String code, String newPassword, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzbk request, dt callback) {
        refuse(callback);
    }

    @Override
    public void j(String code, dt callback) {
        refuse(callback);
    }

    @Override
    public void h(String refreshToken, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(zzfb request, dt callback) {
        if (settings.smsCodes.containsKey(request.a())) {
            String verificationId = "verification-" + (++sent);
            phonesByVerificationId.put(verificationId, request.a());
            callback.a(verificationId);
        } else {
            callback.a(new Status(17042));
        }
    }

    @Override
    public void a(String idToken, UserProfileChangeRequest profile, dt callback) {
        refuse(callback);
    }

    @Override
    public void l(String idToken, String email, dt callback) {
        refuse(callback);
    }

    @Override
    public void m(String idToken, String password, dt callback) {
        refuse(callback);
    }

    @Override
    public void n(String idToken, String newEmail, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(String idToken, PhoneAuthCredential credential, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(String idToken, EmailAuthCredential credential, dt callback) {
        refuse(callback);
    }

    @Override
    public void a(String idToken, zzfj credential, dt callback) {
        refuse(callback);
    }

    @Override
    public void o(String identifier, dt callback) {
        refuse(callback);
    }
}
