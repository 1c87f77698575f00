package com.talsano.android.lib.app.loader;

import android.content.Context;

@SuppressWarnings("unused")
public abstract class DataLoader<D> extends android.support.v4.content.AsyncTaskLoader<D> {

    @SuppressWarnings("FieldCanBeLocal")
    private D data;

    public DataLoader(Context context) {
        super(context);
    }

    // Keeps the delivered result so it can be handed out again on the next start
    @Override
    public void deliverResult(D data) {
        if (isReset()) return;
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // A kept result is passed back through deliverResult first; forceLoad() then runs only when
        // none is kept or takeContentChanged() is true.
        if (data != null)
            deliverResult(data);

        if (takeContentChanged() || data == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Cleared last, so the next onStartLoading() goes through forceLoad() again.
        data = null;
    }
}
