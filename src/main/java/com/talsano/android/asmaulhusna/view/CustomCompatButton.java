/*
 * Lets a button take its background from a custom styled attribute. The three-argument constructor
 * reads that drawable into a static field while its superclass arguments are evaluated. The
 * overridden setBackground then applies that drawable in place of the one it is given and clears
 * the field. The shorter constructors chain down to it, with R.attr.buttonStyle as the default
 * style.
 */
package com.talsano.android.asmaulhusna.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.talsano.android.asmaulhusna.R;

public class CustomCompatButton extends AppCompatButton {

    // Read from the attributes before the super constructor runs, consumed by the next setBackground call.
    private static Drawable pendingBackground;

    public CustomCompatButton(Context context) {
        this(context, null);
    }

    public CustomCompatButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public CustomCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // readBackground runs as an argument expression, so it finishes before the superclass
        // constructor starts, and the pending drawable is already set when that constructor sets a
        // background.
        super(readBackground(context, attrs, defStyleAttr), attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(pendingBackground != null ? pendingBackground : background);
        pendingBackground = null;
    }

    private static Context readBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.CustomCompatButton, defStyleAttr, 0);
        // Null when the attribute is absent, which keeps the default background.
        pendingBackground = styledAttributes.getDrawable(R.styleable.CustomCompatButton_compatBackground);
        styledAttributes.recycle();
        return context;
    }
}
