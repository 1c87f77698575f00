package com.talsano.android.asmaulhusna.player;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import c.a.a_2;

import com.talsano.android.asmaulhusna.player.service.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of a single media browser connection, shared by every registered client and
 * released only after the last one leaves.
 */
public class PlayerConnection {
    private static PlayerConnection sInstance;

    private boolean connected;

    private final List<Object> clients = new ArrayList<>();
    private TokenCallback tokenCallback;
    private MediaBrowserCompat mBrowser;
    private final Handler mHandler = new Handler();
    private boolean connecting;

    private final Runnable disconnectTask = DisconnectTask.create(this);

    private PlayerConnection() {
    }

    /**
     * Runs from the delayed task, so it checks again that no client registered during the
     * two-second delay before tearing down.
     */
    void disconnectIfUnused() {
        if (clients.size() == 0) {
            mBrowser.b();
            connected = false;
        }
    }

    public static synchronized PlayerConnection getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerConnection();
        }
        return sInstance;
    }

    /**
     * On connection the pending callback receives the session token; only the callback passed to
     * the first connect call is notified.
     */
    private final MediaBrowserCompat.b_2 connectionCallback =
            new MediaBrowserCompat.b_2() {
                @Override
                public void a() {
                    a_2.b("onConnected");
                    connecting = false;
                    connected = true;
                    tokenCallback.onTokenReceived(mBrowser.c());
                }
            };

    /**
     * Ignored while a connection is pending or open, so later callers must rely on register to get
     * the token.
     */
    public void connect(Context context, TokenCallback tokenCallback) {
        if (connecting || connected) {
            return;
        }

        connecting = true;
        this.tokenCallback = tokenCallback;
        // The application context is kept so the browser does not hold on to a short-lived
        // activity.
        context = context.getApplicationContext();
        mBrowser = new MediaBrowserCompat(context,
                new ComponentName(context, MusicService.class),
                connectionCallback, null);
        mBrowser.a();
    }

    public MediaSessionCompat.Token getToken() {
        return mBrowser.c();
    }

    /**
     * Clients are tracked by context without duplicates; registering cancels any pending delayed
     * disconnect.
     */
    public void register(Context context, TokenCallback tokenCallback) {
        if (!clients.contains(context)) {
            clients.add(context);
        }
        if (connected) {
            tokenCallback.onTokenReceived(getToken());
        }
        else {
            connect(context, tokenCallback);
        }
        mHandler.removeCallbacks(disconnectTask);
    }

    /**
     * The disconnect is delayed by 2000 ms so a client that quickly re-registers keeps the
     * existing connection.
     */
    public void unregister(Context context, boolean disconnectOnUnused) {
        if (clients.contains(context)) {
            clients.remove(context);
            if (disconnectOnUnused && clients.size() == 0) {
                mHandler.postDelayed(disconnectTask, 2000);
            }
        }
    }

    public interface TokenCallback {
        void onTokenReceived(MediaSessionCompat.Token token);
    }
}
