package com.cysavel.blue.dashboard.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.cysavel.blue.R;
import com.cysavel.blue.dashboard.listener.OnRefreshListener;

/**
 * Base of the dashboard tabs that reload on a pull: the pull (or startRefresh) shows the spinner
 * of the layout's swipe_refresh_layout and calls onRefreshRequested, which asks the host through
 * onRefreshListener; the host's data setters end it with stopRefresh.
 */
public abstract class RefreshableFragment extends Fragment {

    protected OnRefreshListener onRefreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    protected void initSwipeRefreshLayout(View root) {
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshRequested();
            }
        });
    }

    /**
     * Shows the spinner as a pull would, and asks for the data again. The API callbacks call this
     * from their own thread, so the spinner is posted to the view.
     */
    protected void startRefresh() {
        final SwipeRefreshLayout layout = swipeRefreshLayout;
        if (layout != null) {
            layout.post(new Runnable() {
                @Override
                public void run() {
                    layout.setRefreshing(true);
                }
            });
        }
        onRefreshRequested();
    }

    /**
     * The setters call this before the view exists too, so it does nothing then.
     */
    protected void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected abstract void onRefreshRequested();
}
