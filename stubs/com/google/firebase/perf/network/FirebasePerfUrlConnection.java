// Stand-in for Firebase Performance Monitoring, which no registry serves: network monitoring is
// not done, so the connection is returned as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
