package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.internal.w;

/**
 * An operation that i_2 submits: b() gives its remote call, c() the same operation set to call the
 * service in its older form, for a service that lacks the call's features.
 */
interface n<A, ResultT> {

  w<A, ResultT> b();

  n<A, ResultT> c();
}
