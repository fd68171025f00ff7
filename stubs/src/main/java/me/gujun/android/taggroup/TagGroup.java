// Replacement for the TagGroup library (1.4 lacks what the code calls): tags in wrapped rows, one of them selected (pink).
package me.gujun.android.taggroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagGroup extends ViewGroup {

    private static final int PINK = 0xFFE8466C;
    private static final int GREY = 0xFFCCCCCC;
    private static final int DARK = 0xFF666666;
    private static final int WHITE = 0xFFFFFFFF;

    private final float mDensity;
    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;

    /**
     * The listener receives the TagView itself, unlike the library's OnTagClickListener, which
     * receives the tag's text as a String.
     */
    public interface OnTagClickListener {
        void onTagClick(TagView tagView);
    }

    /**
     * Reads none of the group's XML attributes, so colors, spacing and sizes stay fixed, whereas
     * the library takes them from its styled attributes.
     */
    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSpacing = dp(8);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addView(new TagView(getContext(), tag));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** Selects the first tag showing this text and deselects the rest. */
    public void selectOnlyOneTagByString(String tag) {
        boolean found = false;
        for (int i = 0; i < getChildCount(); i++) {
            TagView child = (TagView) getChildAt(i);
            boolean match = !found && child.getText().toString().equals(tag);
            child.setSelected(match);
            found |= match;
        }
    }

    public void selectOnlyOneTagByTagView(TagView tagView) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.WRAP_CONTENT),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int[] size = place(width - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the tags row by row within the given width, laying them out if asked; returns the used width and height. */
    private int[] place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0, used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            used = Math.max(used, x + w);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return new int[]{used, y + rowHeight};
    }

    private int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }

    /** One tag; selected (isSelected) means checked. A click is handed to the group's OnTagClickListener. */
    public class TagView extends TextView {

        TagView(Context context, String text) {
            super(context);
            setText(text);
            setSingleLine(true);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setPadding(dp(12), dp(6), dp(12), dp(6));
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, shape(PINK, PINK));
            background.addState(new int[0], shape(WHITE, GREY));
            setBackground(background);
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{WHITE, DARK}));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(TagView.this);
                    }
                }
            });
        }

        private GradientDrawable shape(int fill, int border) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(fill);
            shape.setStroke(dp(1), border);
            shape.setCornerRadius(dp(16));
            return shape;
        }
    }
}
