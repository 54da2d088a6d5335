/*
 * Lists programs for the category string in R.string.drama and loads them with the message
 * dispatcher. Attaching with an empty list posts CODE_STORE_TABLE_TV. handle answers that code by
 * setting any three-part filter and calling requestMoreData, which sends a category 2 code 5042
 * list request and a code 700 banner request. The 5042 reply is passed to handleRemoteMsg, and
 * every other message is left to the parent class.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.TopReqEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerListRspEntity;
import com.eltevel.videostore.fw.VSMsg;

public class StoreTablePageTV extends CategoryProgramPage {

    public StoreTablePageTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreTablePageTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTablePageTV(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        // Category 2 claims code 5042; other categories claim CODE_STORE_TABLE_TV; the parent
        // decides the rest.
        return (category == 2) ? ((code == 5042) ? true : super.canHandle(msg))
            : ((code == VSMsg.CODE_STORE_TABLE_TV) ? true : super.canHandle(msg));
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        int code = msg.getCode();
        if (msg.getCategory() == 2) {
            if (code == 5042) {
                handleRemoteMsg(msg);
                return true;
            }
        } else {
            if (code == VSMsg.CODE_STORE_TABLE_TV) {
                // The three filter values change only for a String[] payload; otherwise the last
                // filter stays.
                if ((msg.getData() != null) && (msg.getData() instanceof String[])) {
                    String[] str = (String[]) msg.getData();
                    setFilterCondition(str[0], str[1], str[2]);
                }
                // Hands over the stored page number, so the inherited paging step picks the page.
                requestMoreData(getPage().getPageNumber());
                return true;
            }
        }
        return super.handle(msg, direction);
    }

    @Override
    protected void requestMoreData(int pageNo) {
        // The paging step runs before the request, which reads the updated page from getPage().
        super.requestMoreData(pageNo);
        // 分类数据
        Msg msgTop = new Msg(2, 5042, new TopReqEntity(getCategory(), year, area, genre, getPage().getPageNumber(), getPage().getPageSize()));
        MsgDispatcher.getInstance().rootHandle(this, msgTop);
        
        // banner数据
        Msg bannerMsg = new Msg(2, 700, new BannerListRspEntity(getCategory()));
        MsgDispatcher.getInstance().rootHandle(this, bannerMsg);
    }

    @Override
    protected String getCategory() {
        return getResources().getString(R.string.drama);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An already filled list is not reloaded on reattach.
        if (!AndroidUtils.isNotEmpty(getTables())) {
            Msg msg = new Msg(1, VSMsg.CODE_STORE_TABLE_TV, null);
            MsgDispatcher.getInstance().rootHandle(this, msg);
        }
    }
}
