// Stand-in for Firebase Analytics (outside code, not available here): it sends nothing and
// records the logged events, so runs and tests can see them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Event names in the order logEvent got them. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Event parameters, parallel to events. */
    public final List<Bundle> params = Collections.synchronizedList(new ArrayList<Bundle>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        events.add(name);
        params.add(bundle);
    }
}
