package com.dorlavia.widget.Image;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavia.ui.find_dates.RoundImageView;

/**
 * The round avatar of the chat and Me screens; drawn like RoundImageView.
 */
public class RoundedImageView extends RoundImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
