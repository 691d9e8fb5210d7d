/*
 * Stand-in for Play services' remote call body, under the Google-internal name that Firebase
 * Auth's dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

/** The body of a remote call: runs on the client and completes the task. */
public interface r<A, B> {
    void a(A client, B task) throws RemoteException;
}
