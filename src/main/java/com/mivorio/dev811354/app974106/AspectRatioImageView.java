/*
 * Sizes an ImageView so its drawable keeps its intrinsic aspect ratio. The constructor reads a
 * scaling mode, an optional ancestor id and two ratios from XML attributes into final fields.
 * onMeasure works out the space left inside the padding and may shrink it to a fraction of that
 * ancestor's size. It then hands the parent class exact measure specs computed from the drawable's
 * intrinsic width and height.
 */
package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean scaleHeightToWidth;
    private final boolean scaleWidthToHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
                defStyle, 0);
        // aspectScale is read as bit flags: bit 1 makes height follow width, bit 2 makes width
        // follow height, and a value of 3 sets both, which fits the image inside both limits.
        scaleHeightToWidth = (ta.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 1) == 1;
        scaleWidthToHeight = (ta.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 2) == 2;
        // NO_ID means no ancestor cap.
        parentId = ta.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        // These ratios are fractions of the ancestor's size used by onMeasure; with both at the
        // default 1.0 the ancestor cap is skipped entirely.
        widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        // Available content size excludes padding; padding is added back when the exact specs are
        // built.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parentProbe = getParent();
            // Walks up the ancestors. The probe is advanced before the id check, so continue moves
            // one level higher. The loop stops at the first matching id or at a non-View parent.
            while (parentProbe != null && parentProbe instanceof View) {
                View parentView = (View) parentProbe;
                parentProbe = parentView.getParent();
                if (parentView.getId() != parentId) {
                    continue;
                }

                ViewGroup.LayoutParams pLP = parentView.getLayoutParams();
                if (pLP != null) {
                    double pWidth;
                    double pHeight;
                    // A positive layout width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT
                    // are negative, so those fall back to the ancestor's last measured size.
                    if (pLP.width > 0) {
                        pWidth = (pLP.width * widthRatio) - hPadding;
                    } else {
                        pWidth = (parentView.getMeasuredWidth() * widthRatio) - hPadding;
                    }
                    if (pLP.height > 0) {
                        pHeight = (pLP.height * heightRatio) - vPadding;
                    } else {
                        pHeight = (parentView.getMeasuredHeight() * heightRatio) - vPadding;
                    }

                    // The cap only ever lowers a limit, and it is ignored when the scaled size
                    // minus padding is not positive.
                    if (pWidth > 0 && maxWidth > pWidth) {
                        maxWidth = pWidth;
                    }
                    if (pHeight > 0 && maxHeight > pHeight) {
                        maxHeight = pHeight;
                    }
                }
                break;
            }
        }

        // Without a drawable there is no aspect ratio, so default measuring is used.
        Drawable d = this.getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (scaleHeightToWidth && scaleWidthToHeight) {
            double srcWidth = d.getIntrinsicWidth();
            double srcHeight = d.getIntrinsicHeight();
            // Can't scale with given intrinsic values
            if (srcWidth <= 0 || srcHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // With both flags the smaller factor keeps the image inside both limits: limits
            // 300x100 and a 100x50 drawable give factors 3 and 2, so scale 2 and a 200x100 content
            // box, rounded to nearest by adding 0.5.
            double wRatio = Math.abs(maxWidth / srcWidth);
            double hRatio = Math.abs(maxHeight / srcHeight);
            double scale = Math.min(wRatio, hRatio);
            srcWidth = scale * srcWidth;
            srcHeight = scale * srcHeight;
            super.onMeasure(MeasureSpec.makeMeasureSpec((int)(srcWidth + 0.5) + hPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(srcHeight + 0.5) + vPadding, MeasureSpec.EXACTLY));
        } else if (scaleHeightToWidth) {
            double srcWidth = d.getIntrinsicWidth();
            // Can't scale with given intrinsic values
            if (srcWidth <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Height is derived from the available width: a 100x50 drawable gives ratio 0.5, so a
            // 300 px limit yields height 150 plus vertical padding, while the width spec passes
            // through unchanged.
            double aspectRatio = d.getIntrinsicHeight() / srcWidth;
            int setHeight = (int)(maxWidth * aspectRatio + 0.5);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(setHeight + vPadding, MeasureSpec.EXACTLY));
        } else if (scaleWidthToHeight) {
            double srcHeight = d.getIntrinsicHeight();
            // Can't scale with given intrinsic values
            if (srcHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Mirror case: width follows the available height, and the height spec passes through
            // unchanged.
            double aspectRatio = d.getIntrinsicWidth() / srcHeight;
            int setWidth = (int)(maxHeight * aspectRatio + 0.5);
            super.onMeasure(MeasureSpec.makeMeasureSpec(setWidth + hPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
