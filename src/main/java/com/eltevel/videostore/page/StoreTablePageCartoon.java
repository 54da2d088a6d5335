/*
 * Lists programs for the category string in R.string.cartoon and loads them and their banners
 * through the message dispatcher. Attaching with an empty list posts the page's own load code.
 * handle answers that code by applying any three-part filter and calling requestMoreData, which
 * sends a category 2 code 5044 list request and a code 700 banner request. The 5044 reply goes to
 * handleRemoteMsg, and any other message goes to the parent class.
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

public class StoreTablePageCartoon extends CategoryProgramPage {

    public StoreTablePageCartoon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreTablePageCartoon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTablePageCartoon(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        // Category 2 accepts code 5044 and other categories accept CODE_STORE_TABLE_CARTOON;
        // everything else is left to the parent.
        return (category == 2) ? ((code == 5044) ? true : super.canHandle(msg))
            : ((code == VSMsg.CODE_STORE_TABLE_CARTOON) ? true : super.canHandle(msg));
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        int code = msg.getCode();
        if (msg.getCategory() == 2) {
            if (code == 5044) {
                handleRemoteMsg(msg);
                return true;
            }
        } else {
            if (code == VSMsg.CODE_STORE_TABLE_CARTOON) {
                // A String[] payload sets the three filter values; a null or other payload keeps
                // the current filter.
                if ((msg.getData() != null) && (msg.getData() instanceof String[])) {
                    String[] str = (String[]) msg.getData();
                    setFilterCondition(str[0], str[1], str[2]);
                }
                // Passes the stored page number, so the inherited paging step decides which page
                // the request names.
                requestMoreData(getPage().getPageNumber());
                return true;
            }
        }
        return super.handle(msg, direction);
    }

    @Override
    protected void requestMoreData(int pageNo) {
        // The inherited step runs first so that getPage() already holds the page number sent
        // below.
        super.requestMoreData(pageNo);
        // 分类数据
        Msg msgTop = new Msg(2, 5044, new TopReqEntity(getCategory(), year, area, genre, getPage().getPageNumber(), getPage().getPageSize()));
        MsgDispatcher.getInstance().rootHandle(this, msgTop);
        
        // banner数据
        Msg bannerMsg = new Msg(2, 700, new BannerListRspEntity(getCategory()));
        MsgDispatcher.getInstance().rootHandle(this, bannerMsg);
    }

    @Override
    protected String getCategory() {
        return getResources().getString(R.string.cartoon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an empty list triggers the first load, so reattaching a filled page sends no
        // request.
        if (!AndroidUtils.isNotEmpty(getTables())) {
            Msg msg = new Msg(1, VSMsg.CODE_STORE_TABLE_CARTOON, null);
            MsgDispatcher.getInstance().rootHandle(this, msg);
        }
    }
}
