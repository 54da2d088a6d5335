/*
 * Hosts a keyword box and a search button. Each text change stores the field's Editable and
 * enables the button only while it holds text. A click hands that text to the registered
 * OnSearchListener or, with none set, to the overridable onSearch, which does nothing here.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltevel.doubao.ui.ISearchComponent;
import com.eltevel.videostore.R;

/**
 * 全局搜索
 * 
 * 
 */
public class SimpleSearch extends FrameLayout implements ISearchComponent {

    private Button mSearch;
    /**
     * Null until the first text change; after that it is the Editable the watcher received, so it
     * reflects later edits.
     */
    protected Editable mSearchKey;

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------
    public SimpleSearch(Context context) {
        this(context, null);
    }

    public SimpleSearch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {

        // The layout is inflated without a parent and then added, so the ids below are found under
        // this view.
        addView(inflate(getContext(), R.layout.simple_search_content, null));

        mSearch = (Button) findViewById(R.id.search);
        mSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                doSearch(mSearchKey.toString());
            }
        });

        EditText editText = (EditText) findViewById(R.id.search_text);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mSearchKey = s;

                // Empty or null text disables the button, so a click never searches for an empty
                // keyword after the first edit.
                if (s != null && s.length() > 0) {

                    mSearch.setEnabled(true);

                } else {

                    mSearch.setEnabled(false);
                }

            }
        });
    }

    /**
     * A set listener takes precedence; subclasses can override onSearch to handle keywords when
     * none is set.
     */
    protected void doSearch(String keyword) {
        if (mListener != null) {
            mListener.onSearch(keyword);
        } else {
            onSearch(keyword);
        }
    }

    private OnSearchListener mListener;

    @Override
    public void setOnSearchListener(OnSearchListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearch(String keyword) {

    }
}
