/*
 * Runnable that, when run, asks its PlayerConnection to disconnect the media browser if no clients
 * are left registered.
 */
package com.talsano.android.asmaulhusna.player;

final class DisconnectTask implements Runnable {
    private final PlayerConnection owner;

    private DisconnectTask(final PlayerConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(final PlayerConnection owner) {
        return new DisconnectTask(owner);
    }

    @Override
    public void run() {
        owner.disconnectIfUnused();
    }
}
