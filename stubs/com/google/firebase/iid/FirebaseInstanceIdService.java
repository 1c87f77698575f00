// Stand-in for Firebase's FirebaseInstanceIdService: a plain Service with the onTokenRefresh hook
// subclasses override; no token refresh is ever triggered from outside here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    /** Called when the instance token changes; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    /** Not a bound service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
