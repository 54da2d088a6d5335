/*
 * Comment panel that inflates its own content layout with a fixed title and hands comment data to
 * a child view implementing CommentSetAble. The message dispatcher delivers a comment response,
 * which handle unpacks and passes through setComment to that delegate.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.ui.CommentSetAble;
import com.eltevel.videostore.R;

public class DoubanCommentPage extends BaseComponent implements MsgHandler, CommentSetAble {
    
    private CommentSetAble mDelegate;
    
    public DoubanCommentPage(Context context) {
        this(context, null);
    }
    
    public DoubanCommentPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DoubanCommentPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Inflated with no parent and added with match-parent params, so it is child 0 by the time
        // onFinishInflate runs.
        final View view = inflate(getContext(), R.layout.douban_comment_content, null);
        
        TextView titleTxt = (TextView) view.findViewById(R.id.detail_title);
        titleTxt.setText("豆瓣影评");
        
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        View childView = getChildAt(0); 
        if(childView instanceof ViewGroup) {
            // The delegate must sit at index 1 under the inflated layout's root. Any other
            // position or type leaves mDelegate null.
            View childSetAble = ((ViewGroup) childView).getChildAt(1);
            if(childSetAble instanceof CommentSetAble) {
                mDelegate = (CommentSetAble) childSetAble;
            }
        }
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        
        // Category 1 accepts only code 1000, and any other category accepts only code 509.
        return category == 1 ? (1000 == code) 
                : (509 == code);
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handle = false;
        
        int category = msg.getCategory();
        int code = msg.getCode();
        if(category == 1) {
            if(code == 1000) {
                // The resume message is claimed without doing any work.
                handle = true;
            }
        }else {
            if(code == 509) {
                // The data must be a Response wrapping a DoubanCommentEntity; other types raise
                // ClassCastException.
                Response response = (Response) msg.getData();
                DoubanCommentEntity entity = (DoubanCommentEntity) response.getData();
                
                setComment(entity);
                
                handle = true;
            }
        }
        
        return handle;
    }

    @Override
    public void onError(IMsg errorMsg) {

    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }
    
    @Override
    public void setComment(DoubanCommentEntity entity) {
        // Needs mDelegate, which onFinishInflate sets only when the page is inflated from XML and
        // the expected child is found.
        mDelegate.setComment(entity);
    }
}
