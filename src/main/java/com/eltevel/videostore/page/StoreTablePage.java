/*
 * Shows a paged list of programs and drives its loading through the message dispatcher. The
 * loading listener set up in init turns list requests into requestMoreData calls. A reply comes
 * back through handleRemoteMsg, which stores the server's page info and passes the programs to
 * handlePrograms. handlePrograms marks each program's installed, collected and playable state,
 * appends to or replaces the list depending on the page number, and publishes the list under code
 * 2001. The shared page field holds the paging state and must be replaced before handlePrograms
 * runs, because that choice reads it.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.msgdispatch.NonConfInstanceContainer;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.model.entity.TopRspEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreTableResEntity;
import com.eltevel.videostore.ui.StoreTableComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTablePage extends StoreTableComponent implements MsgHandler {
    /**
     * Page size put into the fresh paging state, and passed to stopLoadingMore when a load fails.
     */
    protected static final int ITEM_COUNT_PER_PAGE = 10;
    /**
     * Paging state: initPageInfo creates it, and handleRemoteMsg replaces it with the server's
     * page info on each reply.
     */
    private PageResEntity page;
    /**
     * Simple name of the runtime class, so each subclass uses its own key for the 2001 and 2000
     * map messages.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Value taken from a code 2000 map under this page's TAG key.
     */
    private Object mHandle;
    /**
     * Set in init, so it holds whichever instance was built last.
     */
    private static StoreTablePage sStoreTablePage;
    private Object data;
    boolean click = false;

    public StoreTablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StoreTablePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTablePage(Context context) {
        this(context, null);
    }

    protected PageResEntity getPage() {
        return page;
    }

    private void init(Context context) {
    	sStoreTablePage = this;

        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

            @Override
            public void onRequestLoadingMore(int pageNo, int pageSize) {
                // A page-1, size-0 request restarts from the first page and skips the hasMore
                // check.
                if (pageNo == 1 && pageSize == 0) {
                    requestMoreData(1);
                } else {
                    if (hasMore()) {
                        requestMoreData(pageNo);
                    }
                }
            }

            @Override
            public boolean hasMore() {
                return page.getPageNumber() < page.getPageCount();
            }
        });
        initPageInfo();
    }

    @Override
    public boolean canHandle(IMsg msg) {
        boolean canHandle = false;
        int code = msg.getCode();
        // Category 1 accepts codes 1000 and 2000; any other category accepts only code 504.
        if (msg.getCategory() == 1) {
            if (code == 1000 || code == 2000) {
                canHandle = true;
            }
        } else if (code == 504) {
            canHandle = true;
        }
        return canHandle;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        int code = msg.getCode();

        if (msg.getCategory() == 1) {
            if (code == 1000) {
                // Code 1000 re-reads installed, collected and playable state for the shown list
                // before redrawing.
                checkProgramState(getTables());
                notifyDataChange();
            } else if (code == 2000) {
                Map<String, Object> result = (Map<String, Object>) msg.getData();
                // Only a map holding this class's TAG key carries a value for this page; other
                // maps leave mHandle unchanged.
                if (result.containsKey(TAG)) {
                    mHandle = result.get(TAG);
                }
            }
        }
        // Returns true for every message, including ones no branch acts on.
        return true;
    }

    protected void handleRemoteMsg(IMsg msg) {
        Response packet = (Response) msg.getData();
        TopRspEntity mEntity = (TopRspEntity) packet.getData();
        // page is replaced before handlePrograms, which chooses to append or replace from its page
        // number.
        page = mEntity.page;
        handlePrograms(mEntity.tops);
        stopLoadingMore(page.getPageNumber(), page.getPageSize());
    }

    protected void handlePrograms(List<ProgramEntity> programs) {
        checkProgramState(programs);
        
        // Page 2 or later appends to the shown list; page 1, or no page info, replaces it.
        if (page != null && page.getPageNumber() > 1) {
            addTables(programs);
        } else {
            setTables(programs);
        }
        
        NonConfInstanceContainer container = new NonConfInstanceContainer(TAG, programs);
        MsgDispatcher.getInstance().rootHandle(this, new Msg(1, 2001, container));
        notifyDataChange();
        
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
    
    protected void handlePrograms(StoreTableResEntity mEntity) {
        handlePrograms(mEntity.getTable());
    }

    @Override
    public void onError(IMsg error) {
        // Ends loading as page 1 with the default size, then reports the error text at the current
        // page number.
        stopLoadingMore(1, ITEM_COUNT_PER_PAGE);
        loadingError(page.getPageNumber(), error.getData().toString());
    }

    public ProgramEntity getEntityFromList(int sourceType, int sourceId) {
        List<ProgramEntity> programEntities = getTables();
        // Linear scan: the first entity matching both type and id wins, and null is returned when
        // none does.
        for (ProgramEntity entity : programEntities) {
            if (entity.getSourceType() == sourceType && entity.getSourceId() == sourceId) {
                return entity;
            }
        }
        return null;
    }
    
    public ProgramEntity getEntityFromList(int sourceType, String albumId) {
        List<ProgramEntity> programEntities = getTables();
        for (ProgramEntity entity : programEntities) {
            if (entity.getSourceType() == sourceType && entity.getAlbumId().equals(albumId)) {
                return entity;
            }
        }
        return null;
    }
    
    /**
     * 增加Flurry事件记录,参数为节目名称
     * GO_DETAIL_FROM_CARTOON,从动漫进入详情页
     * GO_DETAIL_FROM_VARIETY,从综艺进入详情页
     * GO_DETAIL_FROM_MOVIES,从电影进入详情页
     * GO_DETAIL_FROM_TELEPLAY,从电视剧进入详情页
     */
    protected void addFlurry(ProgramEntity program){
		String GO_DETAIL_FROM_TYPE = program.getChannelId();
		HashMap<String,String> flurryParam = new HashMap<String,String>();
		String eventName = null;
		// Only these four channel names map to an event; any other channel logs nothing.
		if (GO_DETAIL_FROM_TYPE.equals("电视剧")) {
			//从电视剧进入
			eventName = "GO_DETAIL_FROM_TELEPLAY";
		} else if (GO_DETAIL_FROM_TYPE.equals("动漫")) {
			//从动漫进入
			eventName = "GO_DETAIL_FROM_CARTOON";
		} else if (GO_DETAIL_FROM_TYPE.equals("综艺")) {
			//从综艺进入
			eventName = "GO_DETAIL_FROM_VARIETY";
		} else if (GO_DETAIL_FROM_TYPE.equals("电影")) {
			//从电影进入
			eventName = "GO_DETAIL_FROM_MOVIES";
		}
		if (!TextUtils.isEmpty(eventName)) {
			flurryParam.put("ProgramName",program.getProgramName());
			FlurryUtil.logEvent(eventName, flurryParam);
		}
    }
    
	@Override
	public void onTableClick(ProgramEntity entity) {
		if (entity == null) {
			return;
		}
		if (entity.isSingleVideo()) {
            //点击单视频商品点播
    		initProgramHistory(entity);
            entity.setSourceType(6);
            RootPlayerActivity.play(getContext(), "优酷", entity.getAlbumId(), entity.getDefaultSourceEntity().getUrl(), entity, true);
            FlurryUtil.logEvent("VIDEOSTORE_SEARCH_TO_SINGLE_VIDEO", null);
        } else {
            /**进入正片商品详情页**/
			AndroidUtils.sendProgramToDetail(getContext(),entity,false);
			addFlurry(entity);
        }
	}
	

	@Override
	public void OnPlusCollectionClick(ProgramEntity entity, View collectionImgView) {
	}

    protected void initPageInfo() {
        page = new PageResEntity();
        page.setPageSize(ITEM_COUNT_PER_PAGE);
        // The page count is set one above the current number, so hasMore allows the first load
        // before any reply arrives.
        page.setPageCount(page.getPageNumber() + 1);
    }

    protected void requestMoreData(int pageNo) {
        // Any page other than 1 advances the stored number by one and ignores the value passed:
        // stored 2 gives 3 for pageNo 3 and also for pageNo 7. Page 1 sets the number to 1 only
        // while it is still 0, so a repeated first-page request keeps the stored page.
        if (pageNo != 1) {
            page.setPageNumber(page.getPageNumber() + 1);
        } else {
            if (page.getPageNumber() == 0) {
                page.setPageNumber(pageNo);
            }
        }
        // Loading starts at the stored page number, which subclasses read afterwards for their
        // request.
        startLoadingMore(page.getPageNumber(), page.getPageSize());
    }

    protected void checkProgramState(List<ProgramEntity> programs) {
        // Null or empty lists are skipped.
        if (programs != null && programs.size() > 0) {
            for (ProgramEntity entity : programs) {
                entity.setInstalled(PackageChecker.getInstance(getContext()).isPackageInstall(entity));
                entity.setCollected(ProviderImplEx.getInstance("tbl_collection").isProgramExist(entity, false));
                
                int playCount = 0;
        		List<SourceSiteEntity> sourceSiteList = entity.getSourceSites();
        		if (AndroidUtils.isNotEmpty(sourceSiteList)) {
        			for (SourceSiteEntity source : sourceSiteList) {
        				// Counts are summed only until the running total turns positive: sources
        				// with 0, 0 and 3 give 3 and mark the program playable, while no sites or
        				// all-zero counts give false.
        				playCount += source.playCount;
        				if (playCount > 0) {
        					break;
        				}
        			}
        		}
        		entity.setHasPlaySource(playCount > 0);
            }
        }
    }

	/**
	 * 单视频商品没有默认源时，初始化一个历史记录
	 */
	private void initProgramHistory(ProgramEntity table) {
    	ProgramHistoryEntity historyEntity = table.getDefaultSourceEntity();
    	// An existing default source is left as it is; a new one takes the program's play link,
    	// video type 1, its name, and the album id as item code.
    	if (historyEntity == null) {
	    	historyEntity = new ProgramHistoryEntity();
	    	table.setDefaultSourceEntity(historyEntity);
            historyEntity.setUrl(table.getPlayLink());
            historyEntity.setVideoType(1);
            historyEntity.setName(table.getProgramName());
            historyEntity.setItemCode(table.getAlbumId());
    	}
	}
    
}
