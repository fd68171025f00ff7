/*
 * A ListView that registers itself as its own scroll listener and adds, in code, a footer row
 * holding a spinner and a "loading" text, hidden at first. mIsLoading gates the request, so after
 * each onLoadMore the owner must call onLoadMoreComplete, or no further page is ever asked for.
 * Its trigger is the footer row scrolling into view while the list holds at least one data row.
 */
package com.dorlavia.widget.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavia.R;

/**
 * A ListView that asks for the next page when the user scrolls to its end. onLoadMore is called
 * once and a "loading" footer shows until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private View mFooter;
    private boolean mIsLoading;
    /**
     * Remembers the last scroll state so that onScroll can ignore calls made while the list is
     * idle.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        footer.setVisibility(GONE);
        mFooter = footer;
        // The footer sits inside a holder that is the list's actual footer view, added as not
        // selectable; hiding the inner footer with GONE leaves the holder in place.
        LinearLayout holder = new LinearLayout(context);
        holder.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(holder, null, false);
        // AbsListView holds one scroll listener, so a later setOnScrollListener call replaces this
        // one and stops the loading.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Hides the footer; the next scroll to the end asks for more again.
     */
    public void onLoadMoreComplete() {
        mIsLoading = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user asks: layout passes also call onScroll.
        if (mOnLoadMoreListener == null || mIsLoading || mScrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // The footer counts in totalItemCount. For example, 20 items plus the footer make 21, and
        // rows 15 to 20 shown (15 + 6) reach 21, which fires the request.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so that scrolls during the load do not ask again.
            mIsLoading = true;
            mFooter.setVisibility(VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
