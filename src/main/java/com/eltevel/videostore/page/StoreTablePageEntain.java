/*
 * Lists programs for the category string in R.string.entain and loads them through the message
 * dispatcher. When the page is attached with no programs, it posts its own load code. handle turns
 * that code into requestMoreData after applying any three-part filter. requestMoreData then sends
 * a category 2 code 5043 list request and a code 700 banner request. The 5043 reply is handed to
 * handleRemoteMsg, and other messages fall through to the parent class.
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

public class StoreTablePageEntain extends CategoryProgramPage {

    public StoreTablePageEntain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreTablePageEntain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTablePageEntain(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        // Category 2 takes code 5043; any other category takes CODE_STORE_TABLE_ENTAIN; the rest
        // is decided by the parent.
        return (category == 2) ? ((code == 5043) ? true : super.canHandle(msg))
            : ((code == VSMsg.CODE_STORE_TABLE_ENTAIN) ? true : super.canHandle(msg));
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        int code = msg.getCode();
        if (msg.getCategory() == 2) {
            if (code == 5043) {
                handleRemoteMsg(msg);
                return true;
            }
        } else {
            if (code == VSMsg.CODE_STORE_TABLE_ENTAIN) {
                // Only a String[] payload changes the filter; without one the previous filter
                // values are reused.
                if ((msg.getData() != null) && (msg.getData() instanceof String[])) {
                    String[] str = (String[]) msg.getData();
                    setFilterCondition(str[0], str[1], str[2]);
                }
                // The stored page number is handed on, and the inherited paging step chooses the
                // page to load.
                requestMoreData(getPage().getPageNumber());
                return true;
            }
        }
        return super.handle(msg, direction);
    }

    @Override
    protected void requestMoreData(int pageNo) {
        // Paging is updated first, because the list request below reads getPage().
        super.requestMoreData(pageNo);
        // 分类数据
        Msg msgTop = new Msg(2, 5043, new TopReqEntity(getCategory(), year, area, genre, getPage().getPageNumber(), getPage().getPageSize()));
        MsgDispatcher.getInstance().rootHandle(this, msgTop);
        
        // banner数据
        Msg bannerMsg = new Msg(2, 700, new BannerListRspEntity(getCategory()));
        MsgDispatcher.getInstance().rootHandle(this, bannerMsg);
    }

    @Override
    protected String getCategory() {
        return getResources().getString(R.string.entain);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first load is started only while the list is empty.
        if (!AndroidUtils.isNotEmpty(getTables())) {
            Msg msg = new Msg(1, VSMsg.CODE_STORE_TABLE_ENTAIN, null);
            MsgDispatcher.getInstance().rootHandle(this, msg);
        }
    }
}
