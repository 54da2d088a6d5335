/*
 * Shows the list of videos related to a selected program, with paging, resume positions and a
 * download footer. A category-1 message 180 sets the program and requests page 1; the request code
 * and entity depend on the program's source type. Category-2 replies 650, 660 or 670 carry the
 * filled entity, whose videos are tagged with the program's channel and source type and then
 * either replace the list or are appended by page. Clicking a video dispatches the videos up to it
 * and records a watched entry with the stored resume position.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.activity.SourceTypeUtill;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.NewerVideosEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.page.PlaylistComponent;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ChaojujiVideoRspEntity;
import com.eltevel.videostore.entity.DoudanVideoRspEntity;
import com.eltevel.videostore.entity.JujiVideoRspEntity;
import com.eltevel.videostore.entity.PageInfo;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.RelatedVideosRspEntity;
import com.eltevel.videostore.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatedPage extends PlaylistComponent implements MsgHandler {
    private static final int PAGE_DEFAULT_INDEX = 1;
    private static final String TAG = RelatedPage.class.getSimpleName();
    private static final int PAGE_ITEM_COUNT = 10;
    /**
     * Super-album requests ask for 100 items in one call instead of the 10-item page.
     */
    private static final int PAGE_SUPER_ALBUM_COUNT = 100;
    /**
     * Paging state from the last reply. It is null until a reply brings page info, and while it is
     * null, page 1 and 10 items are assumed.
     */
    private PageInfo mPageInfo;
    private ProgramEntity mProgram;

    public RelatedPage(Context context) {
        this(context, null);
    }

    public RelatedPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RelatedPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOnLoadingListener(new ILoadingComp.OnLoadingListener() {

            @Override
            public void onRequestLoadingMore(int pageNum, int pageSize) {
                // 动作：请求视频列表
                if (mPageInfo != null) {
                    // Requests the next page only while it does not pass pageCount. For example,
                    // pageIndex 2 of 3 asks for page 3, and pageIndex 3 of 3 sends nothing.
                    int nextPage = (mPageInfo.pageIndex + 1);
                    if (nextPage <= mPageInfo.pageCount) {
                        getRelatedVideos(nextPage);
                    }
                } else {
                    getRelatedVideos(PAGE_DEFAULT_INDEX);
                }
            }

            @Override
            public boolean hasMore() {
                return false;
            }
        });

        View v = inflate(getContext(), R.layout.related_footer, null);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Relies on mProgram, which a 180 message sets. For a program that is not
                // installed, it opens the download URL with a view intent, or shows a toast when
                // no URL is known; the event is logged in both cases.
                if (!mProgram.isInstalled()) {
                    String url = mProgram.getDownloadUrl();
                    if (StringUtils.isEmpty(url)) {
                        Toast.makeText(getContext(), "没有找到下载地址",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    }
                    FlurryUtil.logEvent("VIDEOSTORE_ITEM_SUBSCRIBED");
                }
            }
        });
        addFooterView(v);
    }

    @Override
    public void onVideoClick(VideoItemEntity video) {
        // Message 20 carries the videos from the start of the list through the clicked one, as
        // built by filterVideos.
        MsgDispatcher.getInstance().rootHandle(
                this,
                new Msg(1, 20,
                        filterVideos(video)));

        int positon = 0;//最后播放的位置
        IProviderPolicy mDbProvider = ProviderImpl.getInstance(getContext().getApplicationContext());
        Cursor c = mDbProvider.queryWatchedVideo(video.getCode());
        // The stored position is used only when exactly one watched row exists for the code;
        // otherwise playback starts from 0. The cursor is closed in every case.
        if (c != null && c.getCount() == 1) {
            if (c.moveToFirst()) {
                positon = c
                        .getInt(c
                                .getColumnIndex("lastPlayPosition"));
            }
        }
        if (c != null) {
            c.close();
        }

        //存库处理
        WatchedVideoItemEntity watch = new WatchedVideoItemEntity();
        watch.fillWitchVideo(video);
        watch.setLastWatchTime(System.currentTimeMillis());
        watch.setLastWatchPosition(positon);

        // Saved with the current time and the earlier position, so the record marks the video as
        // just watched without losing where playback stopped.
        mDbProvider.insertWatchedVideo(watch);

        FlurryUtil.logEvent("VIDEO_CLICKED");
        FlurryUtil
                .logEvent("VIDEO_CLICKED_FROM_VIDEOLIST");


    }

    private void updatePageInfo(PageInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handled = false;
        int code = msg.getCode();
        if (2 == msg.getCategory()) {

            // 动作：获取视频列表
            if (650 == code ||
                    660 == code ||
                    670 == code) {

                Response rsp = (Response) msg.getData();
                Object data = rsp.getRequest().getData();
                RelatedVideosRspEntity entity = (RelatedVideosRspEntity) data;
                List<VideoItemEntity> videos = entity.getResult();
                if (videos != null && videos.size() != 0) {
                    // 设置所有视频接收到的真实容器类ID
                    String containerChannelId = mProgram.getChannelId();
                    for (VideoItemEntity v : videos) {
                        v.setContainerChannelId(containerChannelId);
                        v.setContainerSourceType(mProgram.getSourceType());
                    }
                    updatePageInfo(entity.getPageInfo());

                    // Pages after the first are appended at their index. Page 1, or a reply
                    // without page info, replaces the list.
                    if (mPageInfo != null && mPageInfo.pageIndex > 1) { // 多页
                        addVideos(videos, mPageInfo.pageIndex,
                                mPageInfo.pageItemSize);
                    } else { // 第一页
                        setVideos(videos);
                    }

                    if (mPageInfo != null) {
                        stopLoadingMore(mPageInfo.pageIndex,
                                mPageInfo.pageItemSize);
                    } else {
                        stopLoadingMore(PAGE_DEFAULT_INDEX,
                                PAGE_ITEM_COUNT);
                    }
                } else { // 没有视频
                    // An empty reply ends loading as page 1 and shows the empty overlay, even when
                    // it answers a later page.
                    stopLoadingMore(PAGE_DEFAULT_INDEX, PAGE_ITEM_COUNT);
                    showEmptyOverLay(getResources().getString(
                            R.string.related_videos_none));
                }

                handled = true;
            } else if (300 == code) {
                ImageResEntity image = (ImageResEntity) ((AbsResponse) msg
                        .getData()).getData();
                updateImage(image);
                handled = true;
            }
        } else {
            // 动作：节目的点击
            if (msg.getCode() == 180) {
                mProgram = (ProgramEntity) msg.getData();
                getRelatedVideos(PAGE_DEFAULT_INDEX);

                handled = true;
            }
        }

        return handled;
    }

    private void getRelatedVideos(int pageIndex) {
        RelatedVideosRspEntity entity = null;
        int pageItemCount = PAGE_ITEM_COUNT;
        // 根据不同类型分发不同请求
        int sourceType = mProgram.getSourceType();
        int protocol = -1;
        // Source type 0 maps to 650, 2 to 660 and 3 to 670. Any other type leaves protocol at -1,
        // so nothing is sent and no loading indicator starts.
        switch (sourceType) {
            case 0:
                protocol = 650;
                entity = new DoudanVideoRspEntity(mProgram, pageIndex,
                        pageItemCount);
                break;
            case 2:
                protocol = 660;
                entity = new JujiVideoRspEntity(mProgram,
                        pageIndex, pageItemCount);
                break;
            case 3:
                protocol = 670;
                pageItemCount = PAGE_SUPER_ALBUM_COUNT;
                // Super-album requests carry no page index; only the 100-item size is passed.
                entity = new ChaojujiVideoRspEntity(mProgram,
                        pageItemCount);
                break;
        }

        if (protocol != -1) {
            Msg m = new Msg(2, protocol, entity);
            MsgDispatcher.getInstance().rootHandle(this, m);

            startLoadingMore(pageIndex, pageItemCount);
        }

    }

    @Override
    public boolean canHandle(IMsg msg) {
        boolean canHandled = false;
        int code = msg.getCode();
        // Category 2 accepts the three video replies and image code 300; any other category
        // accepts only 180.
        if (2 == msg.getCategory()) {
            if (650 == code
                    || 660 == code
                    || 670 == code
                    || 300 == code) {
                canHandled = true;
            }
        } else {
            canHandled = 180 == code;
        }
        return canHandled;
    }

    @Override
    public void onError(IMsg errorMsg) {
        TudouLog.e(TAG, "onError: " + errorMsg);
        stopLoadingMore(PAGE_DEFAULT_INDEX, PAGE_ITEM_COUNT);
        Response res = (Response) errorMsg.getData();
        int retCode = res.getCode();
        // Only error code 1, which VSTask sets for an IOException, shows a loading error, at the
        // current page or at page 1. Other failures just stop loading.
        if (retCode == 650
                || 660 == retCode
                || 670 == retCode
                || 300 == retCode) {
            IResponse.IError error = res.getError();
            if (1 == error.getCode()) {
                if (mPageInfo != null) {
                    loadingError(mPageInfo.pageIndex, error.getDesc());
                } else {
                    loadingError(PAGE_DEFAULT_INDEX, error.getDesc());
                }
            }
        }
    }

    private NewerVideosEntity filterVideos(final VideoItemEntity video) {
        final List<VideoItemEntity> list = getVideos();
        if (mProgram != null
                && (SourceTypeUtill.sourceType2Id("album") == mProgram
                .getSourceType() || SourceTypeUtill.sourceType2Id("superalbum") == mProgram
                .getSourceType())) {
            // For album and super-album programs, the list is sorted by numeric id, largest first,
            // because the comparator's arguments are swapped; ids must parse as integers. For
            // example, ids 3,1,2 become 3,2,1, and clicking id 2 yields [3,2].
            Collections.sort(list, new Comparator<VideoItemEntity>() {
                @Override
                public int compare(VideoItemEntity v2, VideoItemEntity v1) {
                    return Integer.parseInt(v1.getId())
                            - Integer.parseInt(v2.getId());
                }
            });
        }
        NewerVideosEntity entity = new NewerVideosEntity();
        // The sublist ends at the clicked video, inclusive. A video that is not in the list gives
        // indexOf -1 and an empty sublist.
        entity.mVideos = list.subList(0, list.indexOf(video) + 1);
        return entity;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

}
