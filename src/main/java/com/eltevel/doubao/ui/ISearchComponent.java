/*
 * Contract for a search box that hands each keyword either to a registered listener or to its own
 * onSearch.
 */
package com.eltevel.doubao.ui;

/**
 * A search box. A registered OnSearchListener receives the keyword; without one the component's
 * own onSearch does.
 */
public interface ISearchComponent {

    public void setOnSearchListener(OnSearchListener listener);

    public void onSearch(String keyword);

    public interface OnSearchListener {
        public void onSearch(String keyword);
    }
}
