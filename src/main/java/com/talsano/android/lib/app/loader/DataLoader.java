package com.talsano.android.lib.app.loader;

import android.content.Context;

@SuppressWarnings("unused")
public abstract class DataLoader<D> extends android.support.v4.b.a_2<D> {

    @SuppressWarnings("FieldCanBeLocal")
    private D data;

    public DataLoader(Context context) {
        super(context);
    }

    // Keeps the delivered result so it can be handed out again on the next start
    @Override
    public void b(D data) {
        if (i()) return;
        this.data = data;
        super.b(data);
    }

    @Override
    protected void k() {
        // A kept result is passed back through b first; m() then runs only when none is kept or
        // r() is true.
        if (data != null)
            b(data);

        if (r() || data == null)
            m();
    }

    @Override
    protected void o() {
        l();
    }

    @Override
    protected void q() {
        super.q();

        // Ensure the loader is stopped
        o();

        // Cleared last, so the next k() goes through m() again.
        data = null;
    }
}
