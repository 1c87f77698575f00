/*
 * Image button that keeps a checked flag: a click toggles it through setChecked, which refreshes
 * the drawable state and notifies the listener, and onCreateDrawableState adds state_checked while
 * the flag is set.
 */
package com.talsano.android.asmaulhusna.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Image button that toggles its checked state on click and shows it through
 * {@code android:state_checked} in its drawables.
 */
public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    /**
     * Called when the checked state changes (not when it is set to the value it already has).
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageButton button, boolean isChecked);
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new checked
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal values are ignored, so calling setChecked(true) twice refreshes and notifies only
        // once.
        if (mChecked != checked) {
            mChecked = checked;
            // Makes the view call onCreateDrawableState again so the drawables pick up the new
            // state.
            refreshDrawableState();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single state merged below; mergeDrawableStates writes
        // into that free space of the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
