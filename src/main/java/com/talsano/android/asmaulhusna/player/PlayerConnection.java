/*
 * Shares one MediaBrowserCompat connection to MusicService among callers and hands each of them
 * the session token. A caller registers with a Context and a TokenCallback. If the browser is
 * already connected, the token is delivered at once; otherwise the callback is queued and connect
 * starts the browser, whose connection callback later flushes the queue. Unregistering the last
 * client can schedule a delayed disconnect, and any new register cancels it, so quick hand-offs
 * between screens keep the same connection. Only getInstance is synchronized; the rest of the
 * instance state has no locks.
 */
package com.talsano.android.asmaulhusna.player;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import timber.log.Timber;

import com.talsano.android.asmaulhusna.player.service.MusicService;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {
    private static PlayerConnection sInstance;

    /**
     * True from onConnected until disconnectIfUnused runs; connect and register use it to choose
     * between queuing the callback and delivering the token at once.
     */
    private boolean connected;

    /**
     * Registered contexts, compared by equals, with duplicates skipped in register. The delayed
     * disconnect only goes ahead when this list is empty.
     */
    private final List<Object> clients = new ArrayList<>();
    private final List<TokenCallback> tokenCallbacks = new ArrayList<>();
    private MediaBrowserCompat mBrowser;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    private final Handler mHandler = new Handler();
    private boolean connecting;

    /**
     * A single shared instance, so removeCallbacks in register cancels exactly the disconnect that
     * unregister posted.
     */
    private final Runnable disconnectTask = DisconnectTask.create(this);

    private PlayerConnection() {
    }

    void disconnectIfUnused() {
        // Clients are counted again when the task runs rather than relying on the count at the
        // time it was posted. After a disconnect, connecting is already false, so the next
        // register builds a new browser.
        if (clients.size() == 0) {
            mBrowser.disconnect();
            connected = false;
        }
    }

    /**
     * Creates the single instance lazily; synchronized so two concurrent first calls cannot create
     * two instances.
     */
    public static synchronized PlayerConnection getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerConnection();
        }
        return sInstance;
    }

    /**
     * On connection every pending callback receives the session token.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Timber.d("onConnected");
                    connecting = false;
                    connected = true;
                    // The list is copied and cleared before delivery, so a callback that re-enters
                    // connect or register cannot change the list being iterated. Each queued
                    // callback is called once.
                    List<TokenCallback> callbacks = new ArrayList<>(tokenCallbacks);
                    tokenCallbacks.clear();
                    for (TokenCallback callback : callbacks) {
                        callback.onTokenReceived(mBrowser.getSessionToken());
                    }
                }

                @Override
                public void onConnectionFailed() {
                    // Lets the next register try again.
                    connecting = false;
                    tokenCallbacks.clear();
                }
            };

    /**
     * While a connection is pending the callback is queued and gets the token on connect; once
     * connected, callers must rely on register to get the token.
     */
    public void connect(Context context, TokenCallback tokenCallback) {
        if (!connected) {
            // Queued even while a connection is in progress, so every caller that arrives before
            // onConnected gets the token from the same delivery.
            tokenCallbacks.add(tokenCallback);
        }
        // Only the first caller while disconnected builds a browser; later callers return after
        // queuing. For example, two registers before the connection completes create one browser
        // and receive two callbacks.
        if (connecting || connected) {
            return;
        }

        connecting = true;
        // The browser is built with the application context rather than the caller's, since it
        // outlives any single client.
        context = context.getApplicationContext();
        mBrowser = new MediaBrowserCompat(context,
                new ComponentName(context, MusicService.class),
                connectionCallback, null);
        mBrowser.connect();
    }

    public MediaSessionCompat.Token getToken() {
        return mBrowser.getSessionToken();
    }

    public void register(Context context, TokenCallback tokenCallback) {
        // The context is recorded before the token is requested, so a delayed disconnect that
        // fires later counts this client.
        if (!clients.contains(context)) {
            clients.add(context);
        }
        if (connected) {
            tokenCallback.onTokenReceived(getToken());
        }
        else {
            connect(context, tokenCallback);
        }
        // Cancels any disconnect scheduled by an earlier unregister, so the new client keeps the
        // existing connection.
        mHandler.removeCallbacks(disconnectTask);
    }

    public void unregister(Context context, boolean disconnectOnUnused) {
        if (clients.contains(context)) {
            clients.remove(context);
            // A disconnect is scheduled only when the last client is removed with the flag set. It
            // runs after 2000 ms unless register cancels it first. Passing false leaves the
            // browser connected with no clients.
            if (disconnectOnUnused && clients.size() == 0) {
                mHandler.postDelayed(disconnectTask, 2000);
            }
        }
    }

    public interface TokenCallback {
        void onTokenReceived(MediaSessionCompat.Token token);
    }
}
