/*
 * Wraps a page layout and acts as a single IProgramDetailWrapper that fans each call out to every
 * IProgramDetailWrapper view found in its tree. The constructor inflates the layout named by the
 * Page style attribute and adds it as a child. onFinishInflate then walks all children depth-first
 * to fill mDelegateComs. A resume message updates and resumes the delegates, and an actor-detail
 * response is pushed into them before a follow-up message goes to the root. A source-site change
 * from any delegate is relayed back to all of them.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.videostore.R;

public class ActorDetailWrapperPage extends BaseComponent implements IProgramDetailWrapper, MsgHandler {
    /**
     * Uses the runtime class name, so a subclass logs under its own name; getLogTag returns this
     * value.
     */
    private final String TAG = this.getClass().getSimpleName();
    
    /**
     * Holds the delegates in depth-first pre-order. It stays null until onFinishInflate finds at
     * least one wrapper; until then every forwarding method only logs a warning.
     */
    private IProgramDetailWrapper [] mDelegateComs;
    
    public ActorDetailWrapperPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Must run in the constructor so the inflated layout is already a child when
        // onFinishInflate walks the children.
        parseAttr(context, attrs, defStyle);
    }
    
    public ActorDetailWrapperPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ActorDetailWrapperPage(Context context) {
        this(context, null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Runs only when this page is itself inflated from XML. The children include the layout
        // added by parseAttr and any views declared inside the page's own XML element.
        int N = getChildCount();
        for(int i = 0;i < N;i ++) {
        	tranversal(getChildAt(i));
        }
    }
    
    /**
     * Collects the wrapper children of the first child view as delegates.
     */
    protected void initDelegate() throws IllegalAccessError {
    	View c = getChildAt(0);
    	int n = 0;
    	if(c instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) c;
            int count = content.getChildCount();
            for(int i = 0;i < count;i ++) {
            	if(content.getChildAt(i) instanceof IProgramDetailWrapper) {
            		n ++;
            	}
            }
            
            if( n > 0) {
            	mDelegateComs = new IProgramDetailWrapper[n];
            	for(int i = 0;i < n;i ++) {
            		c = content.getChildAt(i);
            		if(c instanceof IProgramDetailWrapper) {
            			mDelegateComs[i] = (IProgramDetailWrapper) c;
            		}
            	}
            }else {
            	throw new IllegalAccessError("page hierachy error.");
            }
        }else {
        	throw new IllegalAccessError("page hierachy error.");
        }
    }
    
    void tranversal(View view) {
    	// A matching view is appended and its children are still visited, so wrappers nested
    	// inside other wrappers are collected too.
    	if(view instanceof IProgramDetailWrapper) {
    		IProgramDetailWrapper w = (IProgramDetailWrapper) view;
    		
    		if(mDelegateComs == null) {
    			mDelegateComs = new IProgramDetailWrapper[1];
    			mDelegateComs[0] = w;
    		}else {
    			int N = mDelegateComs.length;
    			// Grows the array by exactly one per hit and keeps earlier delegates in their
    			// order; for example, with two delegates already held, the third lands at index 2.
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
    
    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        int layoutResId;
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, 
                R.styleable.Page, defStyle, 0);
        // Index 0 of the Page styleable is read as the layout resource; -1 marks an absent
        // attribute.
        layoutResId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        
        if(-1 == layoutResId) { throw new IllegalArgumentException("you must specified pageLayout attr."); }
        
        // Inflated with no parent, so its layout params come only from the addView call below.
        View view = inflate(context, layoutResId, null);
        
        if(view == null) { throw new IllegalStateException("can not infalte view."); }
        
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
        FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public boolean canHandle(IMsg msg) {
        int code = msg.getCode();
        int category = msg.getCategory();
        
        // Category 1 accepts only code 1000, and every other category accepts only code 506. For
        // example, category 2 with code 506 is accepted, but category 1 with code 506 is not.
        return 1 == category ? 1000 == code : 506 == code;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean isHandle = false;
        int code = msg.getCode();
        int category = msg.getCategory();
        
        if(1 == category) {
            if(1000 == code) {
                // Refreshes the delegates before resuming them. Only this path reports the message
                // as handled.
                update();
                
                onResumeDo();
                
                isHandle = true;
            }
        }else {
            if(506 == code) {
                IResponse imap = (IResponse) msg.getData();
                // The static type ActorDetailEntity selects the setDetail(ActorDetailEntity)
                // overload below, not setDetail(DetailEntity).
                ActorDetailEntity programEntity = (ActorDetailEntity) imap.getData();
                
                setDetail(programEntity);
                
                // Sent to the root only after every delegate has received the new detail.
                Msg dispachMsg = new Msg(1, 66, null);
                MsgDispatcher.getInstance().rootHandle(this, dispachMsg);
            }
        }
        return isHandle;
    }

    @Override
    public void setDetail(DetailEntity detail) {
        if(mDelegateComs == null) {
            TudouLog.w(TAG, "no delegated component.");
        }else {
            for(final IProgramDetailWrapper w : mDelegateComs) {
                if(w == null) { continue; }
                w.setDetail(detail);
                // A site change in any delegate comes back to this page and is fanned out to every
                // delegate, the one that raised it included.
                w.setOnSourceSiteChangedListener(new OnSourceSiteChangedListener() {
                    
                    @Override
                    public void sourceSiteChanged(PlayAddressEntity entity) {
                        ActorDetailWrapperPage.this.onSourceSiteChanged(entity);
                    }
                });
            }
        }
    }
    
    @Override
    public void update() {
        if(mDelegateComs == null) {
            TudouLog.w(TAG, "no delegated component.");
        }else {
            for(final IProgramDetailWrapper w : mDelegateComs) {
                if(w == null) { continue; }
                w.update();
            }
        }
    }
    
    @Override
    public void onError(IMsg errorMsg) {
        // The same root message is sent for any error; errorMsg itself is not inspected.
        Msg msg = new Msg(1, 67, null);
        MsgDispatcher.getInstance().rootHandle(this, msg);
    }
    
    @Override
    public void onResumeDo() {
        if(mDelegateComs == null) {
            TudouLog.w(TAG, "no delegated component.");
        }else {
            for(final IProgramDetailWrapper w : mDelegateComs) {
                if(w == null) { continue; }
                w.onResumeDo();
            }
        }
    }

    @Override
    public void onSourceSiteChanged(PlayAddressEntity entity) {
        if(mDelegateComs == null) {
            TudouLog.w(TAG, "no delegated component.");
        }else {
            for(final IProgramDetailWrapper w : mDelegateComs) {
                if(w == null) { continue; }
                w.onSourceSiteChanged(entity);
            }
        }
    }

    /**
     * Ignored: site changes are relayed only among this page's own delegates, not to an outer
     * listener.
     */
    @Override
    public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {

    }
    
    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Image data is not forwarded to the delegates.
     */
    @Override
    public void setImage(ActorBriefEntity entity) {

    }

    @Override
    public void setComment(DoubanCommentEntity entity) {

    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity entity) {

    }

    /**
     * Same fan-out as setDetail(DetailEntity), but for actor details. Null entries are skipped,
     * and the relay listener is installed again on every call.
     */
    @Override
    public void setDetail(ActorDetailEntity detail) {
        if (mDelegateComs == null) {
            TudouLog.w(TAG, "no delegated component.");
        } else {
            for (final IProgramDetailWrapper w : mDelegateComs) {
                if (w == null) {
                    continue;
                }
                w.setDetail(detail);
                w.setOnSourceSiteChangedListener(new OnSourceSiteChangedListener() {

                    @Override
                    public void sourceSiteChanged(PlayAddressEntity entity) {
                        ActorDetailWrapperPage.this.onSourceSiteChanged(entity);
                    }
                });
            }
        }
    }
}
