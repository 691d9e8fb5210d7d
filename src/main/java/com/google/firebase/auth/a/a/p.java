/*
 * Turns auth requests into operation objects and dispatches them as Tasks. Each public method
 * builds one operation, binds the app, user and callbacks it needs through chained a calls, and
 * hands it to the inherited a or b. It then wraps the returned task with the private a, whose q
 * continuation reruns the operation after a com.google.android.gms.common.api.x failure. The cs
 * initializer future is submitted during construction and reused afterwards. Linking and unlinking
 * first check the user's provider list and can return an already failed task, and the static a
 * converts account info into a zzl user.
 */
package com.google.firebase.auth.a.a;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.ad;
import com.google.android.gms.internal.firebase_auth.zzej;
import com.google.android.gms.internal.firebase_auth.zzer;
import com.google.android.gms.internal.firebase_auth.zzet;
import com.google.android.gms.internal.firebase_auth.zzfb;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.an;
import com.google.firebase.auth.internal.zzh;
import com.google.firebase.auth.internal.zzl;
import com.google.firebase.auth.internal.zzn;
import com.google.firebase.auth.u;
import com.google.firebase.auth.w;
import com.google.firebase.auth.zzv;
import com.google.firebase.auth.zzy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Every field is final and set at construction, so each public call builds a fresh operation and
 * keeps no per-call state on the dispatcher.
 */
public final class p extends i_2 {

  /**
   * Read only when a() builds the cs initializer, which happens while clientFuture is still unset.
   */
  @NonNull
  private final Context context;

  @NonNull
  private final dj auth;

  /**
   * Set once in the constructor; a() returns this same future on every later call, so the cs task
   * is submitted once per instance.
   */
  private final Future<j<dj>> clientFuture;

  p(@NonNull Context context, @NonNull dj auth) {
    this.context = context;
    this.auth = auth;
    // This must follow the two assignments above. clientFuture is still null here, so a() builds
    // its cs initializer from context and auth and submits it.
    this.clientFuture = a();
  }

  /**
   * Returns the cached future, or, when called before clientFuture is assigned, submits a new
   * cs(auth, context) to the executor obtained from dm.a().a(gp.a) and returns that submission's
   * future.
   */
  @Override
  final Future<j<dj>> a() {
    if (clientFuture != null) {
      return clientFuture;
    } else {
      return com.google.android.gms.internal.firebase_auth.dm.a().a(com.google.android.gms.internal.firebase_auth.gp.a).submit(new cs(auth, context));
    }
  }

  /**
   * Dispatches through the inherited a rather than b, as do the two identifier lookups and the
   * call taking only app, user and callback. The callback goes in twice: the cast makes the first
   * call pick the d_2-typed overload, and the second passes it with its declared type v.
   */
  public final com.google.android.gms.tasks.Task<com.google.firebase.auth.p> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String token, @NonNull com.google.firebase.auth.internal.v callback) {
    ag operation = (ag) new ag(token).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(a(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String token, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    bt operation = (bt) new bt(token).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull AuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    br operation = (br) new br(credential, tenantId).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  /**
   * Takes the same inputs as the b overload below; this one builds aq and yields Void, while b
   * builds as and yields AuthResult.
   */
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull AuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    aq operation = (aq) new aq(credential, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull AuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    as operation = (as) new as(credential, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  /**
   * No credential or user is bound here; bp is built from tenantId alone, plus the app and
   * callback.
   */
  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull com.google.firebase.auth.internal.d_2 callback, @android.support.annotation.Nullable String tenantId) {
    bp operation = (bp) new bp(tenantId).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  /**
   * Returns nothing, because the dispatched task is dropped; the caller depends on
   * onVerificationStateChangedCallbacks, which are bound to the operation together with the
   * optional activity and the executor.
   */
  public final void a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull zzfb verifyPhoneNumberRequest, @NonNull PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks, @android.support.annotation.Nullable Activity activity, @NonNull Executor executor) {
    cq operation = (cq) new cq(verifyPhoneNumberRequest).a(firebaseApp).a(onVerificationStateChangedCallbacks, activity, executor);
    a(b(operation), operation);
  }

  /**
   * The profile change, like the email, password and phone updates that follow, binds the user and
   * the callback, and its task carries no value.
   */
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull UserProfileChangeRequest profile, @NonNull com.google.firebase.auth.internal.v callback) {
    cm operation = (cm) new cm(profile).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String email, @NonNull com.google.firebase.auth.internal.v callback) {
    cg operation = (cg) new cg(email).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> c(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String password, @NonNull com.google.firebase.auth.internal.v callback) {
    ci operation = (ci) new ci(password).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull PhoneAuthCredential credential, @NonNull com.google.firebase.auth.internal.v callback) {
    ck operation = (ck) new ck(credential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String email, @NonNull String password, @NonNull String tenantId, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    x operation = (x) new x(email, password, tenantId).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String email, @NonNull String password, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    bv operation = (bv) new bv(email, password, tenantId).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  /**
   * Unlike the email and password sign-ins above, bx receives no tenantId.
   */
  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull EmailAuthCredential credential, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    bx operation = (bx) new bx(credential).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  /**
   * ay receives both the current and the new email, and tenantId may be null.
   */
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String currentEmail, @NonNull String newEmail, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    ay operation = (ay) new ay(currentEmail, newEmail, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String email, @NonNull String password, @NonNull String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    ba operation = (ba) new ba(email, password, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull EmailAuthCredential credential, @NonNull com.google.firebase.auth.internal.v callback) {
    au operation = (au) new au(credential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull EmailAuthCredential credential, @NonNull com.google.firebase.auth.internal.v callback) {
    aw operation = (aw) new aw(credential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull PhoneAuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.d_2 callback) {
    bz operation = (bz) new bz(credential, tenantId).a(firebaseApp).a(callback);
    return a(b(operation), operation);
  }

  /**
   * bd and bf below take identical arguments; bd yields Void and bf yields AuthResult.
   */
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull PhoneAuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    bd operation = (bd) new bd(credential, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull PhoneAuthCredential credential, @android.support.annotation.Nullable String tenantId, @NonNull com.google.firebase.auth.internal.v callback) {
    bf operation = (bf) new bf(credential, tenantId).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(b(operation), operation);
  }

  /**
   * The two identifier lookups bind only the app, with no user or callback, and resolve to u and w
   * respectively.
   */
  public final com.google.android.gms.tasks.Task<u> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String identifier, @android.support.annotation.Nullable String tenantId) {
    ac operation = (ac) new ac(identifier, tenantId).a(firebaseApp);
    return a(a(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<w> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String identifier, @android.support.annotation.Nullable String tenantId) {
    ae operation = (ae) new ae(identifier, tenantId).a(firebaseApp);
    return a(a(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String email, @NonNull ActionCodeSettings actionCodeSettings, @android.support.annotation.Nullable String tenantId) {
    // Sets PASSWORD_RESET on actionCodeSettings before it reaches bl; the b overload below reuses
    // bl with EMAIL_SIGNIN and a different name string, so the two requests differ only in those
    // two values.
    actionCodeSettings.a(com.google.android.gms.internal.firebase_auth.dd.PASSWORD_RESET);
    bl operation = (bl) new bl(email, actionCodeSettings, tenantId, "sendPasswordResetEmail").a(firebaseApp);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> b(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String email, @NonNull ActionCodeSettings actionCodeSettings, @android.support.annotation.Nullable String tenantId) {
    actionCodeSettings.a(com.google.android.gms.internal.firebase_auth.dd.EMAIL_SIGNIN);
    bl operation = (bl) new bl(email, actionCodeSettings, tenantId, "sendSignInLinkToEmail").a(firebaseApp);
    return a(b(operation), operation);
  }

  /**
   * actionCodeSettings may be null here, unlike the two sending methods above, which call a on it
   * and so need it non-null.
   */
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @android.support.annotation.Nullable ActionCodeSettings actionCodeSettings, @NonNull String token) {
    bj operation = (bj) new bj(token, actionCodeSettings).a(firebaseApp);
    return a(b(operation), operation);
  }

  /**
   * t resolves to a_2, while r below takes the same code and tenantId and yields Void.
   */
  public final com.google.android.gms.tasks.Task<com.google.firebase.auth.a_2> c(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String code, @android.support.annotation.Nullable String tenantId) {
    t operation = (t) new t(code, tenantId).a(firebaseApp);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> d(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String code, @android.support.annotation.Nullable String tenantId) {
    r operation = (r) new r(code, tenantId).a(firebaseApp);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<String> e(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String firebaseAuthVersion, @android.support.annotation.Nullable String tenantId) {
    co operation = (co) new co(firebaseAuthVersion, tenantId).a(firebaseApp);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull String code, @NonNull String newPassword, @android.support.annotation.Nullable String tenantId) {
    v operation = (v) new v(code, newPassword, tenantId).a(firebaseApp);
    return a(b(operation), operation);
  }

  public final com.google.android.gms.tasks.Task<AuthResult> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull AuthCredential authCredential, @NonNull com.google.firebase.auth.internal.v callback) {
    com.google.android.gms.common.internal.ab.a(firebaseApp);
    com.google.android.gms.common.internal.ab.a(authCredential);
    com.google.android.gms.common.internal.ab.a(firebaseUser);
    com.google.android.gms.common.internal.ab.a(callback);
    List<String> providers = firebaseUser.d();
    // Proceeds only when the user's provider list is null or lacks the credential's provider. For
    // example, with providers [password], a credential whose provider is not password reaches the
    // type dispatch, while one whose provider is password falls to the Status 17015 failure.
    if ((providers == null) || (!providers.contains(authCredential.getProvider()))) {
      if (authCredential instanceof EmailAuthCredential) {
        EmailAuthCredential emailAuthCredential = (EmailAuthCredential) authCredential;
        // h() selects between two email operations: false builds ai and true builds ao.
        if (!emailAuthCredential.h()) {
          ai operation = (ai) new ai(emailAuthCredential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
          return a(b(operation), operation);
        } else {
          ao operation = (ao) new ao(emailAuthCredential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
          return a(b(operation), operation);
        }
      } else if (authCredential instanceof PhoneAuthCredential) {
        // A phone credential is cast and wrapped in am.
        am operation = (am) new am((PhoneAuthCredential) authCredential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
        return a(b(operation), operation);
      } else {
        com.google.android.gms.common.internal.ab.a(firebaseApp);
        com.google.android.gms.common.internal.ab.a(authCredential);
        com.google.android.gms.common.internal.ab.a(firebaseUser);
        com.google.android.gms.common.internal.ab.a(callback);
        // Any credential that is neither email nor phone goes to ak.
        ak operation = (ak) new ak(authCredential).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
        return a(b(operation), operation);
      }
    } else {
      // Returns directly, without dispatch and without the q continuation, so this failure is not
      // rerun; cw.a turns Status 17015 into the task's exception.
      return com.google.android.gms.tasks.Tasks.forException(cw.a(new Status(17015)));
    }
  }

  public final com.google.android.gms.tasks.Task<AuthResult> d(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull String provider, @NonNull com.google.firebase.auth.internal.v callback) {
    com.google.android.gms.common.internal.ab.a(firebaseApp);
    com.google.android.gms.common.internal.ab.a(provider);
    com.google.android.gms.common.internal.ab.a(firebaseUser);
    com.google.android.gms.common.internal.ab.a(callback);
    List<String> providers = firebaseUser.d();
    // Unlinking needs the provider to be listed, or the list to be null, and c() to be false. For
    // example, providers [password, phone] with c() false: provider phone builds ce, provider
    // password builds cb, and provider google.com fails with Status 17016 carrying that provider
    // string.
    if (((providers == null) || (providers.contains(provider))) && (!firebaseUser.c())) {
      // The password provider has its own operation
      if (!provider.equals("password")) {
        ce operation = (ce) new ce(provider).a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
        return a(b(operation), operation);
      }
      // cb is built without the provider string, since only password reaches it.
      cb operation = (cb) new cb().a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
      return a(b(operation), operation);
    } else {
      // Like the early link failure, this returns an already failed task and skips the q
      // continuation.
      return com.google.android.gms.tasks.Tasks.forException(cw.a(new Status(17016, provider)));
    }
  }

  @NonNull
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull FirebaseUser firebaseUser, @NonNull com.google.firebase.auth.internal.v callback) {
    bh operation = (bh) new bh().a(firebaseApp).a(firebaseUser).a((com.google.firebase.auth.internal.d_2) callback).a(callback);
    return a(a(operation), operation);
  }

  @NonNull
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull FirebaseUser firebaseUser, @NonNull an accountInfoUpdate) {
    z operation = (z) new z().a(firebaseUser).a(accountInfoUpdate).a(accountInfoUpdate);
    return a(b(operation), operation);
  }

  @NonNull
  public final com.google.android.gms.tasks.Task<Void> a(@NonNull String firebaseAuthVersion) {
    bn operation = new bn(firebaseAuthVersion);
    return a(b(operation), operation);
  }

  /**
   * The provider list always starts with a zzh made from accountInfo itself under firebase, then
   * adds one zzh per zzet in order. An account with two providers yields three entries, and a null
   * or empty list yields one.
   */
  @NonNull
  @ad
  static zzl a(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull zzej accountInfo) {
    com.google.android.gms.common.internal.ab.a(firebaseApp);
    com.google.android.gms.common.internal.ab.a(accountInfo);
    ArrayList arrayList = new ArrayList();
    arrayList.add(new zzh(accountInfo, "firebase"));
    List<zzet> providers = accountInfo.j();
    if ((providers != null) && (!providers.isEmpty())) {
      for (int i = 0; i < providers.size(); i++) {
        arrayList.add(new zzh(providers.get(i)));
      }
    }
    zzl user = new zzl(firebaseApp, arrayList);
    // zzn is built from h() and g(); i() and l() are then copied onto the user through b and a.
    user.a(new zzn(accountInfo.h(), accountInfo.g()));
    user.b(accountInfo.i());
    user.a(accountInfo.l());
    List<zzer> entries = accountInfo.m();
    List<zzv> mapped;
    // A null or empty m() gives the list from w.f(). Otherwise an entry is kept only when it is
    // non-null and its a() is non-empty, so entries [null, one with empty a(), one with a() set]
    // give a single zzy.
    if ((entries == null) || (entries.isEmpty())) {
      mapped = com.google.android.gms.internal.firebase_auth.w.f();
    } else {
      mapped = new ArrayList<>();
      for (zzer entry : entries) {
        zzy converted = null;
        if ((entry != null) && (!TextUtils.isEmpty(entry.a()))) {
          // zzy takes a() last, after b(), c() and d().
          converted = new zzy(entry.b(), entry.c(), entry.d(), entry.a());
        }
        if (converted != null) {
          mapped.add(converted);
        }
      }
    }
    user.b(mapped);
    return user;
  }

  /**
   * Wraps each dispatched task. When the finished task's exception is a
   * com.google.android.gms.common.api.x, q resubmits operation.c() through the dispatcher's a;
   * otherwise it returns the task unchanged.
   */
  @NonNull
  @ad
  private final <ResultT> com.google.android.gms.tasks.Task<ResultT> a(@NonNull com.google.android.gms.tasks.Task<ResultT> task, @NonNull n<cu, ResultT> operation) {
    return task.continueWithTask(new q(this, operation));
  }

}
