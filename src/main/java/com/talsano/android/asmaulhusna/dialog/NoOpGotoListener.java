package com.talsano.android.asmaulhusna.dialog;

/**
 * No-ops implementation of {@code OnGotoSelectedListener} listener.
 * It is a singleton and should be accessed using the {@link #getInstance()} method.
 */
final class NoOpGotoListener implements GotoDialogFragment.OnGotoSelectedListener {

    /**
     * Singleton instance.
     */
    private static final NoOpGotoListener INSTANCE =
            new NoOpGotoListener();

    /**
     * Private, no-arg constructor
     */
    private NoOpGotoListener() {
    }

    /**
     * Returns the singleton instance of this listener
     *
     * @return singleton instance
     */
    public static GotoDialogFragment.OnGotoSelectedListener getInstance() {
        // One shared stateless instance serves every fragment, so comparing by identity with it is
        // valid.
        return INSTANCE;
    }

    /**
     * Does nothing
     *
     * @param position the position which is selected
     */
    @Override
    public void onGotoSelected(int position) {
    }
}
