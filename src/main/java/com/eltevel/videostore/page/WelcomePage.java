/*
 * Welcome screen that collects what the main page needs: banners (code 700), top categories with
 * paging info (code 5041) and source-site icons (code 505). When all three have arrived, it posts
 * a category-1 code-261 message carrying them. On first install a swipeable guide gallery is
 * shown, and replies are only stored until the user flings past the last guide image. Otherwise
 * each reply, and a CODE_WAIT_WELCOME timer of at least 3000 ms, tries gotoNextActivity, which
 * goes ahead only once every piece is present. The visibility of newGuideView is the switch all of
 * these paths read.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.doubao.model.entity.SourceSiteImgRspEntity;
import com.eltevel.doubao.model.entity.TopReqEntity;
import com.eltevel.doubao.model.entity.TopRspEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.BannerListRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.fw.VSMsg;
import com.eltevel.videostore.ui.GalleryEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomePage extends BaseComponent implements MsgHandler {

    private boolean hasWait = false;
    /**
     * Lower bound for the CODE_WAIT_WELCOME background wait loop.
     */
    private final static int SHOULD_WAIT_MILLSECONDS = 3000; // 最少显示时间，ms

    private GalleryEx gallery;
    private LinearLayout dots;
    private RelativeLayout newGuideView;
    /**
     * Together with non-null cates and banners, this forms the readiness test in gotoNextActivity.
     * Each one is set only by its own reply and is never reset.
     */
    private boolean hasHandleIcon = false;
    /**
     * Set by onError. It decides whether flinging past the last guide image shows the timeout path
     * or tries to forward.
     */
    private boolean hasReportError = false;// 标记是否发生错误
    /**
     * 分类，主页面需要的
     */
    private List<ProgramEntity> cates;
    /**
     * 广告列表，主页面需要的
     */
    private List<BannerEntity> banners;
    /**
     * 列表页面信息
     */
    private PageResEntity page;
    public WelcomePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WelcomePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomePage(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflates the layout into this view; every findViewById below depends on it.
        inflate(getContext(), R.layout.welcom_page_layout, this);
        newGuideView = (RelativeLayout) findViewById(R.id.welcome_newguide);
        gallery = (GalleryEx) findViewById(R.id.gallery);
        dots = (LinearLayout) findViewById(R.id.banner_dot);
        // Four guide drawables; the dot loop below sizes itself from this adapter's count, so dots
        // and images stay in step.
        gallery.setAdapter(new GalleryAdapter(getContext(), 0, new Integer[] { R.drawable.new_guide1,
                R.drawable.new_guide2, R.drawable.new_guide3, R.drawable.new_guide4 }));
        // Runs when the user flings past the final guide image. After an error it shows a toast
        // and posts code 120 with value 1. Otherwise it tries forwarding, which still waits for
        // all three replies.
        gallery.setActionAfterFinalFling(new GalleryEx.ActionAfterLastDrawable() {

            @Override
            public void onFinalDrawableOver() {
                if (hasReportError) {
                    Toast.makeText(WelcomePage.this.getContext(), R.string.welcome_timeout, Toast.LENGTH_SHORT).show();
                    MsgDispatcher.getInstance().rootHandle(WelcomePage.this, new Msg(1, 120, Integer.valueOf(1)));
                } else {
                    gotoNextActivity();
                }
            }
        });
        // The flag defaults to false, so on first install the guide is shown and the flag is
        // committed as true so the guide appears only once. The apk path is also removed and
        // download_toast_count is set to 8.
        if (!getContext().getSharedPreferences("vsSharedPref", Context.MODE_PRIVATE).getBoolean("vsFirstInstall", false)) {
            getContext().getSharedPreferences("vsSharedPref", Context.MODE_PRIVATE).edit()
                    .putBoolean("vsFirstInstall", true).commit();
            newGuideView.setVisibility(View.VISIBLE);
            AndroidUtils.removeApkPath(getContext());
            getContext().getSharedPreferences("vsSharedPref", Context.MODE_PRIVATE).edit().putInt("download_toast_count", 8).commit();
        } else {
            // INVISIBLE, not GONE. Any state other than VISIBLE makes the handlers forward
            // straight away.
            newGuideView.setVisibility(View.INVISIBLE);
        }

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears every dot and then selects the one at the gallery position. This relies
                // on exactly one dot per adapter item.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setSelected(false);
                }
                dots.getChildAt(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setSelected(false);
                }
            }
        });

        // 每张引导图对应一个圆点
        dots.removeAllViews();
        // With the four drawables this adds four ImageViews at indexes 0 to 3, matching gallery
        // positions 0 to 3.
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            ImageView rb = new ImageView(getContext());
            rb.setImageResource(R.drawable.button_new_guide);
            rb.setPadding(5, 0, 5, 0);
            dots.addView(rb);
        }
        hasReportError = false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    @Override
    public boolean canHandle(IMsg msg) {
        // In category 2 the page accepts codes 700, 5041 and 505; in any other category it accepts
        // only CODE_WAIT_WELCOME.
        if (msg.getCategory() == 2) {
            return msg.getCode() == 700 || msg.getCode() == 5041
                    || msg.getCode() == 505;
        } else {
            return msg.getCode() == VSMsg.CODE_WAIT_WELCOME;
        }
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        if (msg.getCategory() == 2) {
            if (msg.getCode() == 700) {
                // The list is created before the payload is checked, so even an empty or null
                // reply marks banners as received and does not block forwarding.
                banners = new ArrayList<BannerEntity>();
                Response rsp = (Response) msg.getData();// 响应对象
                BannerListRspEntity mEntity = (BannerListRspEntity) rsp.getRequest().getData();// 返回数据对象
                if (mEntity != null && mEntity.banners != null) {
                    banners.addAll(mEntity.banners);
                }
                if (newGuideView.getVisibility() != View.VISIBLE) {
                    gotoNextActivity();// 主页面需要的信息请求完了之后，准备跳转
                }
                return true;
            } else if (msg.getCode() == 5041) {
                cates = new ArrayList<ProgramEntity>();
                Response rsp = (Response) msg.getData();// 响应对象
                // Unlike the 700 branch, the categories are read from the response's own data, not
                // from the request.
                TopRspEntity mEntity = (TopRspEntity) rsp.getData();// 返回数据对象
                if (mEntity != null && mEntity.tops != null) {
                    cates.addAll(mEntity.tops);
                    // page is assigned only when tops is non-null; otherwise it keeps its previous
                    // value, which starts as null.
                    page = mEntity.page;
                }
                if (newGuideView.getVisibility() != View.VISIBLE) {
                    gotoNextActivity();
                }
                return true;
            } else if (msg.getCode() == 505) {
                // Set before the payload is read, so the icons count as received even when
                // siteImgs is empty.
                hasHandleIcon = true;
                Response rsp = (Response) msg.getData();// 响应对象
                SourceSiteImgRspEntity mEntity = (SourceSiteImgRspEntity) rsp.getData();// 返回数据对象
                if (AndroidUtils.isNotEmpty(mEntity.siteImgs)) {
                    // Merged into the application-wide static map, where the icons outlive this
                    // page.
                    DouBaoApplication.sourceSiteImgs.putAll(mEntity.siteImgs);
                }
                Log.d("test_welcome", "" + DouBaoApplication.sourceSiteImgs.size());
                if (newGuideView.getVisibility() != View.VISIBLE) {
                    gotoNextActivity();
                }
                return true;
            }
        } else if (msg.getCode() == VSMsg.CODE_WAIT_WELCOME) {
            // While the guide is visible, the wait message is acknowledged but no timer starts;
            // forwarding then depends on the final-fling callback.
            if (newGuideView.getVisibility() != View.VISIBLE) {
                final long currTime = System.currentTimeMillis();
                hasWait = false;
                new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        // Sleeps in 500 ms steps until more than 3000 ms have passed. For example,
                        // starting at 10,000 the loop keeps going while now <= 13,000, so the wait
                        // lasts between 3000 and about 3500 ms.
                        while (System.currentTimeMillis() - SHOULD_WAIT_MILLSECONDS <= currTime) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // Runs on the UI thread after the wait. If any reply is still missing,
                        // this call does nothing, so the timer alone never forwards.
                        gotoNextActivity();
                    }
                }.execute();
            }
            return true;
        }
        // Category-2 messages with codes other than the three handled ones end up here.
        return false;
    }

    private void gotoNextActivity() {
        // All three pieces must be present. The single page entry is wrapped in a list to fit the
        // map's list value type, and may be null when no tops arrived.
        if (cates != null && banners != null && hasHandleIcon) {
            Map<String, List<? extends Parcelable>> datas = new HashMap<String, List<? extends Parcelable>>();
            datas.put("cates_data_from_welcome", cates);
            datas.put("banners_data_from_welcome", banners);
            List<PageResEntity> pages = new ArrayList<PageResEntity>();
            pages.add(page);
            datas.put("page_data_from_welcome", pages);
            MsgDispatcher.getInstance()
                    .rootHandle(this,
                            new Msg(1, 261, datas));
        }
    }

    private class GalleryAdapter extends ArrayAdapter<Integer> {

        public GalleryAdapter(Context context, int textViewResourceId, Integer[] datas) {
            super(context, textViewResourceId, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view on every call and shows the drawable id stored at that
            // position.
            View view = View.inflate(getContext(), R.layout.userguide_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.banner_item_image);
            iv.setImageResource((Integer) getItem(position));

            return view;

        }

    }

    @Override
    public void onError(IMsg errorMsg) {
        hasReportError = true;
        // With the guide hidden, the error ends the welcome flow at once with code 120. While the
        // guide is showing, the three requests are re-sent instead: 5041 with the movie string and
        // arguments 1 and 10, 505 with no data, and 700 with the movie string.
        if (newGuideView.getVisibility() != View.VISIBLE) {
            Toast.makeText(getContext(), R.string.welcome_timeout, Toast.LENGTH_SHORT).show();
            MsgDispatcher
                    .getInstance()
                    .rootHandle(this,
                            new Msg(1, 120, Integer.valueOf(1)));
        } else {
            IMsg msg = new Msg(2, 5041, new TopReqEntity(getResources()
                    .getString(R.string.movie), null, null, null, 1, 10));
            MsgDispatcher.getInstance().rootHandle(this, msg);
            msg = new Msg(2, 505, null);
            MsgDispatcher.getInstance().rootHandle(this, msg);
            msg = new Msg(2, 700, new BannerListRspEntity(getResources()
                    .getString(R.string.movie)));
            MsgDispatcher.getInstance().rootHandle(this, msg);
        }
    }
}
