/*
 * Declares the calls that each request's b() lambda makes on the dk that cu.e() returns. All but
 * a() return nothing, so answers arrive through the dt passed last, which dn creates once per
 * request as serviceCallback. a() gives the list that cu.a compares a call's needed features
 * against, where a null need always passes. Overloads named a are told apart only by their
 * parameter types, so changing one parameter type can make a caller bind to a different overload.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.Feature;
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
import com.google.android.gms.internal.firebase_auth.zzfb;
import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * The remote auth service that cu is connected to: one call per request, each answering on the
 * operation's callback, which it takes last. A request goes out whole, or, for a service without
 * the request's feature, in its older form as plain values.
 */
public interface dk {

  /** The features that the service has. */
  Feature[] a();

  void a(zzbu request, dt callback);

  void g(String email, String password, dt callback);

  void a(zzdg request, dt callback);

  void a(PhoneAuthCredential credential, dt callback);

  void a(zzcm request, dt callback);

  void f(String idToken, dt callback);

  void a(zzco request, dt callback);

  void b(String idToken, ActionCodeSettings actionCodeSettings, dt callback);

  void a(zzcq request, dt callback);

  void c(String email, ActionCodeSettings actionCodeSettings, dt callback);

  void a(zzcu request, dt callback);

  void k(String version, dt callback);

  void a(zzcw request, dt callback);

  void a(dt callback);

  void a(zzcy request, dt callback);

  /**
   * Used by aq and as; takes no token of the bound user, unlike the three-argument a(String, zzfj,
   * dt).
   */
  void a(zzfj credential, dt callback);

  void a(zzda request, dt callback);

  void b(String customToken, dt callback);

  void a(zzdc request, dt callback);

  /**
   * Used by ba to reauthenticate with email and password.
   */
  void d(String email, String password, dt callback);

  void a(zzde request, dt callback);

  /**
   * Used by au and aw.
   */
  void a(EmailAuthCredential credential, dt callback);

  void a(zzdo request, dt callback);

  void e(String idToken, dt callback);

  void a(zzdq request, dt callback);

  void e(String provider, String idToken, dt callback);

  void a(zzbq request, dt callback);

  /**
   * Used by co, whose d() reads the answer from returnedValue.
   */
  void i(String code, dt callback);

  void a(zzbs request, dt callback);

  void f(String code, String newPassword, dt callback);

  void a(zzbk request, dt callback);

  void j(String code, dt callback);

  /**
   * Used by ag, whose d() reads returnedToken.
   */
  void h(String refreshToken, dt callback);

  /**
   * Used by cq, whose d() reads the verification id from returnedValue.
   */
  void a(zzfb request, dt callback);

  /**
   * Used by cm.
   */
  void a(String idToken, UserProfileChangeRequest profile, dt callback);

  /**
   * Used by cg.
   */
  void l(String idToken, String email, dt callback);

  /**
   * Used by ci.
   */
  void m(String idToken, String password, dt callback);

  /**
   * Used by ay.
   */
  void n(String idToken, String newEmail, dt callback);

  /**
   * Used by both am and ck.
   */
  void a(String idToken, PhoneAuthCredential credential, dt callback);

  /**
   * Used by both ai and ao.
   */
  void a(String idToken, EmailAuthCredential credential, dt callback);

  /**
   * Used by ak.
   */
  void a(String idToken, zzfj credential, dt callback);

  /**
   * Used by both ac and ae; their d() reads returnedSignInMethods.
   */
  void o(String identifier, dt callback);
}
