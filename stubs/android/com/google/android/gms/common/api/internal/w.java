/*
 * Stand-in for Play services' task API call, under the Google-internal name that Firebase Auth's
 * dispatcher uses (com/google/firebase/auth/a/a): called members only.
 */
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

/** A remote call with the features that the service must have to run it. */
public final class w<A, ResultT> {
    private final Feature[] features;
    private final r body;

    private w(Feature[] features, r body) {
        this.features = features;
        this.body = body;
    }

    public static a c() {
        return new a();
    }

    /** The features that the call needs, or null. */
    public Feature[] b() {
        return features;
    }

    @SuppressWarnings("unchecked")
    public void a(A client, TaskCompletionSource<ResultT> task) throws RemoteException {
        body.a(client, task);
    }

    public static final class a {
        private Feature[] features;
        private r body;

        /** Whether missing features are resolved: the stand-in resolves none. */
        public a a(boolean autoResolveMissingFeatures) {
            return this;
        }

        public a a(Feature[] features) {
            this.features = features;
            return this;
        }

        public a a(r body) {
            this.body = body;
            return this;
        }

        public w a() {
            return new w(features, body);
        }
    }
}
