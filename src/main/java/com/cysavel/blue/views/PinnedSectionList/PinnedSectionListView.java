package com.cysavel.blue.views.PinnedSectionList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cysavel.blue.views.PinnedSectionList.adapter.PinnedSectionListAdapter;

/**
 * ListView whose adapter marks some view types as section headers (PinnedSectionListAdapter):
 * the header of the section the first visible row belongs to stays drawn at the top of the list,
 * and the next header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    private OnScrollListener delegateOnScrollListener;

    /** The pinned copy of a header, its position in the list, and its vertical shift (0 or less). */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset = 0;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinnedView();
        }

        @Override
        public void onInvalidated() {
            clearPinnedView();
        }
    };

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(onScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(onScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(onScrollListener);
    }

    /**
     * The list keeps its own scroll listener to move the pinned header; the one given here is
     * called from it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter previous = getAdapter();
        if (previous != null) {
            previous.unregisterDataSetObserver(dataSetObserver);
        }
        clearPinnedView();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            clearPinnedView();
        }
        updatePinnedSection(getFirstVisiblePosition(), getChildCount());
    }

    private void clearPinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
    }

    /**
     * True when the row at this list position (header views of the list included) is a section
     * header of the adapter.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionListAdapter)) {
            return false;
        }
        int adapterPosition = position - getHeaderViewsCount();
        if (adapterPosition < 0 || adapterPosition >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(adapterPosition));
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        if (getAdapter() == null || visibleItemCount == 0 || getChildCount() == 0) {
            clearPinnedView();
            return;
        }
        // The section of the first visible row: the nearest header at or above it.
        int section = firstVisibleItem;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        // Nothing to pin above the first header, nor while that header is still wholly shown.
        if (section < 0 || (section == firstVisibleItem && getChildAt(0).getTop() >= getListPaddingTop())) {
            clearPinnedView();
            invalidate();
            return;
        }
        if (pinnedPosition != section || pinnedView == null) {
            pinnedView = createPinnedView(section);
            pinnedPosition = section;
        }
        // The next header pushes the pinned one up once it reaches its bottom edge.
        pinnedOffset = 0;
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (isPinned(i)) {
                View next = getChildAt(i - firstVisibleItem);
                if (next != null) {
                    int gap = next.getTop() - getListPaddingTop() - pinnedView.getHeight();
                    pinnedOffset = Math.min(0, gap);
                }
                break;
            }
        }
        invalidate();
    }

    private View createPinnedView(int position) {
        View view = getAdapter().getView(position, null, this);
        int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int saved = canvas.save();
            canvas.clipRect(getListPaddingLeft(), getListPaddingTop(),
                    getWidth() - getListPaddingRight(), getHeight() - getListPaddingBottom());
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
