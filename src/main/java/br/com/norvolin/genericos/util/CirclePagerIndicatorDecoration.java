/*
 * Draws a row of small dot page indicators under a horizontally paged RecyclerView and slides one
 * highlighted dot along the row as the user swipes. getItemOffsets reserves a strip of
 * mIndicatorHeight pixels below every item. onDrawOver centers the dot row in that strip and draws
 * one gray outline circle per adapter item. It then reads the first visible position from the
 * LinearLayoutManager and measures how far that page's view has scrolled off to the left. That
 * distance becomes an eased progress fraction, which drawHighlights uses to place a single black
 * circle between the current dot and the next. Both passes share one Paint that each pass
 * recolors, so the gray pass must run before the black one.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.R;

public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Screen density from the system resources, so every size below scales with the display; at
     * density 2.0 the strip is 32 px tall.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Height of the strip reserved under each item; the dots' center line sits half of it above
     * the parent's bottom edge.
     */
    private final int mIndicatorHeight = (int) (DP * 16);

    /**
     * Outline thickness of each dot, because the Paint uses STROKE style.
     */
    private final float mIndicatorStrokeWidth = DP * 3;
    /**
     * Used as the dot diameter (the radius is half of it) and as part of the step between dot
     * centers.
     */
    private final float mIndicatorItemLength = DP * 3;
    /**
     * Extra gap added to the step between dot centers, so centers are 13 dp apart.
     */
    private final float mIndicatorItemPadding = DP * 10;

    /**
     * Eases the raw scroll fraction so the highlight speeds up and then slows down between dots.
     */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * One Paint for both passes; each draw method sets its own color before drawing.
     */
    private final Paint mPaint;

    private Context mContext;

    /**
     * The context is kept only to resolve the gray and black color resources when drawing.
     */
    public CirclePagerIndicatorDecoration(Context contextPagerIndicatorDecoration) {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mContext = contextPagerIndicatorDecoration;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // One dot is drawn per adapter item, so the row grows with the data set.
        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorItemLength * itemCount;
        // n dots have n-1 gaps; the max keeps the padding at zero for an empty adapter instead of
        // going negative.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // Example at density 1 with 5 items: 5*3 + 4*10 = 55 wide, so a 355 px parent gives a
        // start x of 150.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        // Drawn before the highlight so the black circle lands on top of the gray one.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The first visible item counts as the active page; NO_POSITION means nothing is laid out
        // yet, so only the gray dots stay.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        // While swiping, left runs from 0 down to -width, and its negation over width gives a 0..1
        // fraction.
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

        // Example: width 1000 and left -250 give 0.25, which the ease curve (cos((t+1)π)/2 + 0.5)
        // turns into about 0.146.
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        // Gray for the dots of pages that are not active.
        int cor = mContext.getResources().getColor(R.color.cor_cinza);
        mPaint.setColor(cor);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // start is the x of each dot's center, advanced by one step per item.
        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw a dot for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2, mPaint);
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                int highlightPosition, float progress) {
        // Black for the dot of the active page.
        int cor = mContext.getResources().getColor(R.color.cor_preta);
        mPaint.setColor(cor);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // Zero progress means the page is fully settled, so the highlight sits exactly on its own
        // dot.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2, mPaint);
        } else {
            // Both branches share the same base position; only the swipe shift differs.
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            // calculate partial highlight
            float partialLength = mIndicatorItemLength * progress + mIndicatorItemPadding * progress;

            // Shifts the highlight by progress times one step toward the next dot; at density 1,
            // position 2 and progress 0.5 give 150 + 26 + 6.5 = 182.5.
            c.drawCircle(highlightStart + partialLength, indicatorPosY, mIndicatorItemLength / 2, mPaint);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Bottom offset on every item leaves the empty band at the bottom of the parent where
        // onDrawOver paints the dots.
        outRect.bottom = mIndicatorHeight;
    }
}
