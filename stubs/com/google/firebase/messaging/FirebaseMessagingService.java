// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// onMessageReceived hook subclasses override; no messages arrive from any network here, callers
// (e.g. tests) hand a RemoteMessage to onMessageReceived themselves.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called with each incoming message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Not a bound service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
