/*
 * Contract between a paged view and the code that fetches pages. The view raises requests through
 * its listener, and the fetching code reports back through the three state calls.
 */
package com.eltevel.doubao.ui;

/**
 * A view that loads its content page by page: the owner asks it to show loading, loaded or error
 * states, and it asks its OnLoadingListener for more data.
 */
public interface ILoadingComp {

    public void startLoadingMore(int pageIndex, int pageSize);

    public void stopLoadingMore(int pageIndex, int pageSize);

    public void loadingError(int pageIndex, String desc);

    public void setOnLoadingListener(OnLoadingListener listener);

    public void unsetOnLoadingListener(OnLoadingListener listener);

    public interface OnLoadingListener {
        public void onRequestLoadingMore(int pageIndex, int pageSize);

        public boolean hasMore();
    }
}
