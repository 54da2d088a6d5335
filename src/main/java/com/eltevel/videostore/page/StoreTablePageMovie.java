/*
 * Lists programs for the category string in R.string.movie. The page is fed either by data loaded
 * on the welcome screen or by its own requests. Welcome data arrives as local code 261:
 * handleMsgFromWelcome copies its paging info, shows its programs and forwards its banners as code
 * 220. Code 262 reports that the welcome load failed. The page's own load code applies any filter
 * and calls requestMoreData, which sends a code 5041 list request and a code 700 banner request,
 * and the 5041 reply goes to handleRemoteMsg.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.TopReqEntity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerListRspEntity;
import com.eltevel.videostore.entity.BannersBundle;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.fw.VSMsg;

public class StoreTablePageMovie extends CategoryProgramPage {

	private boolean hasCheckedDataFromWelcome = false;

    public StoreTablePageMovie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreTablePageMovie(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTablePageMovie(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        // Besides 5041 and CODE_STORE_TABLE_MOVIE, local codes 261 and 262 carry the
        // welcome-screen result.
        return (category == 2) ? ((code == 5041) ? true : super.canHandle(msg))
            : ((code == VSMsg.CODE_STORE_TABLE_MOVIE || code == 261 || code == 262) ? true : super.canHandle(msg));
    }
    
    private void handleMsgFromWelcome(IMsg msg){
    	StoreCategoryEntity entity = (StoreCategoryEntity) msg.getData();
    	// Paging info is copied only when the welcome data has it; otherwise the current paging
    	// state stays.
    	if (entity.getPageInfo() != null) {
    	getPage().setPageNumber(entity.getPageInfo().getPageNumber());
    	getPage().setPageCount(entity.getPageInfo().getPageCount());
    	getPage().setPageSize(entity.getPageInfo().getPageSize());
    	getPage().setTotalCount(entity.getPageInfo().getTotalCount());
    	}
    	// Runs after the copy, because handlePrograms chooses to append or replace from the page
    	// number.
    	handlePrograms(entity.getmPrograms());
    	//通知填充banner数据
    	BannersBundle data = new BannersBundle();
    	data.setChannel(getCategory());
    	data.setBanners(entity.getmBanners());
    	data.setShouldStartAutoScroll(true);
    	// Banners go out as local code 220, tagged with this category and with auto-scroll turned
    	// on.
    	Msg bannerMsg = new Msg(1, 220, data);
    	MsgDispatcher.getInstance().rootHandle(this, bannerMsg);
    	stopLoadingMore(getPage().getPageNumber(), getPage().getPageSize());
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        int code = msg.getCode();
        if (msg.getCategory() == 2) {
            if (code == 5041) {
                handleRemoteMsg(msg);
                return true;
            }
        } else {
            if (code == VSMsg.CODE_STORE_TABLE_MOVIE) {
                // Ends any running load as page 1 before the new request is made.
                stopLoadingMore(1, 0);
                if ((msg.getData() != null) && (msg.getData() instanceof String[])) {
                    String[] str = (String[]) msg.getData();
                    setFilterCondition(str[0], str[1], str[2]);
                }
                // Passes the stored page number, leaving the choice of page to the inherited
                // paging step.
                requestMoreData(getPage().getPageNumber());
                return true;
            } else if (code == 261) {
			stopLoadingMore(1, 0);
			hasCheckedDataFromWelcome = true;
			//欢迎页加载的电影数据
			handleMsgFromWelcome(msg);
			return true;
			} else if (code == 262){
			//欢迎页获取电影数据失败
			hasCheckedDataFromWelcome = true;
			// A failed welcome load shows as an error on page 1 with no message text.
			loadingError(1, null);
                return true;
            }
        }
        return super.handle(msg, direction);
    }

    @Override
    protected void requestMoreData(int pageNo) {
        // Paging is updated first so that the request below sends the new page number.
        super.requestMoreData(pageNo);

		Msg msgTop = new Msg(2, 5041, new TopReqEntity(getCategory(), year, area, genre, getPage().getPageNumber(), getPage().getPageSize()));
        MsgDispatcher.getInstance().rootHandle(this, msgTop);

        // banner数据
        Msg bannerMsg = new Msg(2, 700, new BannerListRspEntity(getCategory()));
        MsgDispatcher.getInstance().rootHandle(this, bannerMsg);
    }

    @Override
    protected String getCategory() {
        return getResources().getString(R.string.movie);
    }

}
