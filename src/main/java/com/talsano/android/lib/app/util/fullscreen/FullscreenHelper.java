package com.talsano.android.lib.app.util.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Shows and hides the system bars, using a strategy chosen by API level.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class FullscreenHelper {

    private static final String TAG = FullscreenHelper.class.getSimpleName();

    // Strategy for different fullscreen layouts mode.
    private final FullscreenStrategy strategy;

    // Handler and Runnable used to automatically hide the system bars.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new HideRunnable();

    // True only from hideAfterDelay until the runnable fires, or a show or hide cancels it.
    private boolean autoHidePending;

    /**
     * Constructor expecting visibility change listener.
     *
     * @param activity      Fullscreen-able activity.
     * @param level         Fullscreen level
     * @param flags         Fullscreen helper flags
     * @param listener      (Optional) onVisibilityChanged listener.
     */
    public FullscreenHelper(final Activity activity, int level, int flags,
                                  final OnVisibilityListener listener) {
        // Picks the newest strategy the running API level supports. KitKat down to Honeycomb form
        // one subclass chain; below Honeycomb only window flags are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            strategy = new KitKatFullscreen(activity, level, flags, listener);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            strategy = new JellyBeanFullscreen(activity, level, flags, listener);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            strategy = new IcsFullscreen(activity, level, flags, listener);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            strategy = new HoneycombFullscreen(activity, level, flags, listener);
        else
            strategy = new LegacyFullscreen(activity, level, flags, listener);
    }

    /**
     * Tells whether the bars are going to be hidden by a pending delayed hide request.
     *
     * @return True if auto-hide is pending.
     */
    public boolean isAutoHidePending() {
        return autoHidePending;
    }

    public boolean isVisible() {
        return strategy.isVisible();
    }

    /**
     * Immediately show the bars.
     */
    public void show() {
        cancelAutoHide();
        strategy.show();
    }

    /**
     * Immediately hide the bars.
     */
    public void hide() {
        cancelAutoHide();
        strategy.hide();
    }

    /**
     * It will cancel any pending auto-hide request on any hide/show calls.
     *
     * @param millis    Delay in milliseconds
     */
    public void hideAfterDelay(long millis) {
        cancelAutoHide();
        autoHidePending = true;
        // Posting the same Runnable instance lets cancelAutoHide remove it, and the cancel above
        // keeps at most one pending.
        handler.postDelayed(hideRunnable, millis);
    }

    /**
     * Cancel any pending auto-hide request
     */
    private void cancelAutoHide() {
        autoHidePending = false;
        handler.removeCallbacks(hideRunnable);
    }

    @SuppressWarnings("WeakerAccess")
    public interface OnVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            // hide() also calls cancelAutoHide, so the flag ends false either way.
            autoHidePending = false;
            hide();
        }
    }

    static abstract class FullscreenStrategy {
        final Activity activity;
        final int level;
        final int flags;
        final OnVisibilityListener listener;
        /**
         * Starts true: the bars are taken as shown until a show, a hide or a system UI change says
         * otherwise.
         */
        boolean visible = true;

        FullscreenStrategy(Activity activity, int level, int flags, OnVisibilityListener listener) {
            this.activity = activity;
            this.level = level;
            this.flags = flags;
            this.listener = listener;
        }

        boolean isVisible() {
            return visible;
        }

        /**
         * The listener is called every time, even when the value has not changed.
         */
        void setVisible(boolean visible) {
            this.visible = visible;
            if (listener != null)
                listener.onVisibilityChanged(this.visible);
        }

        abstract void show();
        abstract void hide();
    }

    // Without a system UI callback, visibility is reported straight from show and hide.
    static class LegacyFullscreen extends FullscreenStrategy {

        LegacyFullscreen(Activity activity, int level, int flags, OnVisibilityListener listener) {
            super(activity, level, flags, listener);
            // Bit 1 of flags lets the window lay out over the whole screen, ignoring decor limits.
            if ((flags & 1) != 0)
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        void show() {
            // At level 0 show and hide do nothing.
            if (level > 0) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setVisible(true);
            }
        }

        @Override
        void hide() {
            if (level > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setVisible(false);
            }
        }
    }

}
