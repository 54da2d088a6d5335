/*
 * Pager component that acts as one IProgramDetailWrapper for all of its tabs. At construction it
 * walks every view tree in mTabs depth-first and records each IProgramDetailWrapper it meets in
 * mDelegateComs. Detail, update, resume and source-site calls are then forwarded to each recorded
 * wrapper in discovery order. Image, comment and related-special calls are accepted but do
 * nothing.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.android.fw.page.ViewPagerComponent;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;

public class DetailViewPager extends ViewPagerComponent implements IProgramDetailWrapper {
    private static final String TAG = DetailViewPager.class.getSimpleName();
    
    /**
     * Filled only during construction. If no tab holds a wrapper it stays null, and the forwarding
     * loops below need it to be non-null.
     */
    private IProgramDetailWrapper[] mDelegateComs;

    public DetailViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Runs after the superclass constructor, so it sees whichever tab views mTabs holds by
        // then. Views added to the tabs afterwards are never collected.
        init();
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Goes through the same init as the three-argument constructor, so delegates are collected
        // whichever constructor is used.
        init();
    }

    public DetailViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setDetail(DetailEntity detail) {
        for (final IProgramDetailWrapper v : mDelegateComs) {
            v.setDetail(detail);
        }
    }

    private void init() {
        for (final View v : mTabs) {
            tranversal(v);
        }
    }
    
    void tranversal(View view) {
        // Null tab entries are skipped.
        if(view != null) {
            if(view instanceof IProgramDetailWrapper) {
                IProgramDetailWrapper w = (IProgramDetailWrapper) view;
                
                // Grows the array by one per wrapper and keeps discovery order. Recursion
                // continues into a matching view, so nested wrappers are collected too.
                if(mDelegateComs == null) {
                    mDelegateComs = new IProgramDetailWrapper[1];
                    mDelegateComs[0] = w;
                }else {
                    int N = mDelegateComs.length;
                    IProgramDetailWrapper [] newComs = new IProgramDetailWrapper[N + 1];
                    System.arraycopy(mDelegateComs, 0, newComs, 0, N);
                    
                    newComs[N] = w;
                    
                    mDelegateComs = newComs;
                }
            }
            
            if(view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int N = group.getChildCount();
                for(int i = 0;i < N;i ++) {
                    tranversal(group.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void update() {
        for (final IProgramDetailWrapper v : mDelegateComs) {
            v.update();
        }
    }

    @Override
    public void onResumeDo() {
        for (final IProgramDetailWrapper v : mDelegateComs) {
            v.onResumeDo();
        }
    }

    @Override
    public void onSourceSiteChanged(PlayAddressEntity entity) {
        for (final IProgramDetailWrapper v : mDelegateComs) {
            v.onSourceSiteChanged(entity);
        }
    }

    /**
     * Ignored; no outer listener is stored.
     */
    @Override
    public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {

    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setDetail(ActorDetailEntity detail) {
        for (final IProgramDetailWrapper v : mDelegateComs) {
            v.setDetail(detail);
        }
    }

    @Override
    public void setImage(ActorBriefEntity entity) {

    }

    @Override
    public void setComment(DoubanCommentEntity entity) {

    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity entity) {

    }
}
