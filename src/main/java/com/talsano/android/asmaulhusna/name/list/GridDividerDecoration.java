/*
 * Draws the theme's list divider between the items of a RecyclerView. getItemOffsets reserves room
 * around each item from the divider's intrinsic size and the span count. onDrawOver then paints a
 * horizontal line under each attached child and a vertical line beside each child that is not in
 * the last column. A layout manager that is not a GridLayoutManager counts as one span, which
 * gives plain horizontal separators.
 */
package com.talsano.android.asmaulhusna.name.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single theme attribute, read at index 0 of the styled attributes in the constructor.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable divider;
    /**
     * Reused for each child in onDrawOver, so no Rect is allocated per child while drawing.
     */
    private final Rect bounds = new Rect();

    public GridDividerDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);

        divider = styledAttributes.getDrawable(0);

        styledAttributes.recycle();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }

        // Paired with restore at the end, so the padding clip does not carry over into later
        // drawing on the same canvas.
        c.save();
        final int left;
        final int right;
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(left, top, right, bottom);
        }

        final int spanCount = getSpanCount(parent);
        final int lastSpan = spanCount - 1;
        // Share of the divider width given to each column; with a 3 px divider and 3 spans it is
        // 1, so column 0 gets an offset of 2 and column 2 an offset of 0.
        final float wOff = ((float) divider.getIntrinsicWidth()) / spanCount;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, bounds);

            // The column is taken from the child's index among the attached views, not from its
            // adapter position.
            final int column = i % spanCount;

            //Determine left and right position for the divider
            final int viewStart = bounds.left + Math.round(ViewCompat.getTranslationX(child));
            final int offStart = Math.round(wOff * (lastSpan - column));
            final int decorRight = viewStart + offStart;
            final int decorLeft = decorRight - divider.getIntrinsicWidth();

            //Determine top and bottom position for the divider
            final int viewY = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int decorBottom = viewY;
            final int decorTop = viewY - divider.getIntrinsicHeight();

            this.divider.setBounds(decorLeft, decorTop, child.getRight(), decorBottom);
            this.divider.draw(c);

            // Columns before the last also get a vertical line; with one span lastSpan is 0, so
            // none is drawn.
            if (column < lastSpan) {
                this.divider.setBounds(decorLeft, bounds.top, decorRight, child.getBottom());
                this.divider.draw(c);
            }
        }
        c.restore();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int spanCount = getSpanCount(parent);
        final int column = parent.getChildAdapterPosition(view) % spanCount;
        final float wOff = ((float) divider.getIntrinsicWidth()) / spanCount;

        // Left and right insets split the divider width by column: 3 px over 3 spans gives (2,0),
        // (1,1) and (0,2). The bottom inset leaves room for the horizontal line drawn in
        // onDrawOver.
        outRect.set(Math.round(wOff * (spanCount - 1 - column)),
                0,
                Math.round(wOff * column),
                divider.getIntrinsicHeight()
        );
    }
}
