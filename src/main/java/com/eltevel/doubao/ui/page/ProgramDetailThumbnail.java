/*
 * Shows the header of a program detail page: poster, title, area or director, categories, the
 * chosen source site, and play, download and collection buttons. After XML inflation, initWidget
 * wires every view and popup, and reads the program entity from the SoKuActivity instance.
 * setDetail then fills the views from a DetailEntity and picks the source site. The source popup
 * lets the user switch sites, which refreshes the play button and notifies the registered
 * listener. onResumeDo refreshes the buttons and may show a one-time collection tip, driven by the
 * static play counter.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.doubao.util.DBInsertUtil;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.doubao.util.ImageUtils;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Each constructor resets the shared play counter, so the collection tip counts plays only since
 * the latest header was built.
 */
public class ProgramDetailThumbnail extends LinearLayout implements IProgramDetailWrapper {
    private static final String TAG = ProgramDetailThumbnail.class.getSimpleName();

    private static final String UN_KNOW = "未知";
    /**
     * Shared by all instances: addPlayCount increments it, constructors reset it, and onResumeDo
     * shows the collection tip once it exceeds 1.
     */
    private static int sPlayCount = 0;

    private ImageView mIcon;
    private Button mDownLoadButton;
    private Button mRssButton;
    private TextView mTitle;
    private TextView mArea;
    private TextView mCategories;
    private IProgramDetailWrapper.OnSourceSiteChangedListener mListener;
    private DetailEntity mDetail;

    private ProgramEntity mTable;
    private ImageWorkWrapper mImageWorker;
    private Button mPlayButton;

    private View popWindow;
    private PopupWindow window;
    private PopupWindow collectionPopWindow;

    private ImageView mFromIcon;
    private TextView mFromText;

    private ListView mPopList;
    private PopListAdapter mAdapter;

    private String mSourceSite;
    private PlayAddressEntity mAddress;

    private View mSourceClick;
    private ImageView mBfy;

    @SuppressLint("NewApi")
    public ProgramDetailThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sPlayCount = 0;
    }

    protected void initWidget() {

        // mTable is the same program entity that initButton and setState2ProgramHistoryEntity read
        // from the activity, so collection and download state refer to one object.
        mTable = SoKuActivity.getSoKuActivityInstance().getProgramEntity();

        mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);

        popWindow = inflate(getContext(), R.layout.pop_window, null);
        mPopList = (ListView) popWindow.findViewById(R.id.pop_list);
        mPopList.setSelector(R.drawable.list_selector_hyaline);
        
        // Picking a row closes the popup, makes that address current, updates the source label and
        // play button, then reports the change to the listener.
        mPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissPopup();
                PlayAddressEntity item = mAdapter.getItem(position);
                mAddress = item;
                mSourceSite = mAddress.getSourceSite().sourceSite;

                setDetailSource();
                initPlayButton();
                mListener.sourceSiteChanged(mAddress);
            }
        });
        // Focusable with outside touches enabled and a non-null background, so a tap outside
        // closes the popup and fires the dismiss listener.
        window = new PopupWindow(popWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        // Routing every dismissal through dismissPopup restores the selector's background and down
        // arrow however the popup closes.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissPopup();
            }
        });

        mFromIcon = (ImageView) findViewById(R.id.icon_form);
        mFromText = (TextView) findViewById(R.id.text_from);
        mBfy = (ImageView) findViewById(R.id.details_bfy);

        mSourceClick = findViewById(R.id.from_click);
        mSourceClick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the list is open the selector gets the highlighted background and an up
                // arrow; dismissPopup reverts both.
                mSourceClick.setBackgroundResource(R.drawable.details_bfy_bg);
                mBfy.setImageResource(R.drawable.details_bfy_up);
                window.showAsDropDown(v);
            }
        });

        mTitle = (TextView) findViewById(R.id.detail_title);
        mIcon = (ImageView) findViewById(R.id.icon);
        mArea = (TextView) findViewById(R.id.area);
        mCategories = (TextView) findViewById(R.id.category);
        mDownLoadButton = (Button) findViewById(R.id.opButton);
        mDownLoadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a DownloadEntity can be downloaded, installed or launched; afterwards the
                // button text is refreshed from the entity's new state.
                if (mTable instanceof DownloadEntity) {
                    DownloadManager.getInstance().downloadOrInstallOrLaunch((Activity) getContext(), ProgramDetailThumbnail.this, (DownloadEntity) mTable, null, true);
                    AndroidUtils.setDownloadText((DownloadEntity) mTable, (TextView) v);
                }
            }
        });

        mRssButton = (Button) findViewById(R.id.rssButton);
        // Sets the collection button from the entity's stored collected flag before any click.
        AndroidUtils.setRssInDetail(mTable, mRssButton, mTable.isCollected());
        mRssButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTable != null) {
                    // The collection button toggles. A -1 result from the insert is handled as an
                    // existing entry, so the row is deleted and the button shows not collected;
                    // any other result counts as newly collected.
                    if (ProviderImplEx.getInstance("tbl_collection").insertProgram(mTable) == -1L) {
                        ProviderImplEx.getInstance("tbl_collection").deleteProgram(mTable);
                        AndroidUtils.setRssInDetail(mTable, (TextView) v, false);
                        Toast.makeText(getContext(), R.string.collection_delete_ok, Toast.LENGTH_SHORT).show();
                    } else {
                        AndroidUtils.setRssInDetail(mTable, (TextView) v, true);
                        Toast.makeText(getContext(), R.string.collection_ok, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mPlayButton = (Button) findViewById(R.id.playButton);

        // Only the "电影" album type shows the play button here; initPlayButton may still hide it
        // when the source has no URLs.
        if (SoKuActivity.albumType.equals("电影")) {

            mPlayButton.setVisibility(View.VISIBLE);
        } else {
            mPlayButton.setVisibility(View.GONE);
        }
        // 在简洁版中，去掉收藏和下载按键
        if (SoKuActivity.isSimpleApp == true) {
            // In the simple app both buttons stay hidden and initButton is skipped, here and in
            // onResumeDo.
            mDownLoadButton.setVisibility(View.GONE);
            mRssButton.setVisibility(View.GONE);
        } else {
            initButton();
        }
        // The tip image is its own dismiss target because its popup is neither focusable nor
        // outside-touchable, so tapping the image is the only way to close it.
        ImageView ivCollectionNote = new ImageView(getContext());
        ivCollectionNote.setImageResource(R.drawable.note);
        ivCollectionNote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collectionPopWindow.dismiss();
            }
        });

       
        collectionPopWindow = new PopupWindow(ivCollectionNote, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        collectionPopWindow.setOutsideTouchable(false);
        collectionPopWindow.setFocusable(false);
        collectionPopWindow.setBackgroundDrawable(new ColorDrawable());
        collectionPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                collectionPopWindow.dismiss();
            }
        });
    }

    /**
     * Re-checks whether the package is installed, then refreshes the collection button and, for a
     * DownloadEntity only, the download label. Other entities leave the download slot INVISIBLE,
     * so it still takes layout space.
     */
    public void initButton() {
        mTable.setInstalled(PackageChecker.getInstance(getContext()).isPackageInstall(mTable));
        AndroidUtils.setRssInDetail(SoKuActivity.getSoKuActivityInstance().getProgramEntity(), mRssButton, SoKuActivity.getSoKuActivityInstance().getProgramEntity().isCollected());
        if (mTable instanceof DownloadEntity) {
            mDownLoadButton.setVisibility(View.VISIBLE);
            AndroidUtils.setDownloadText((DownloadEntity) SoKuActivity.getSoKuActivityInstance().getProgramEntity(), mDownLoadButton);
        } else {
            mDownLoadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the selector visuals set by its click handler and closes the source popup.
     */
    protected void dismissPopup() {
        mSourceClick.setBackgroundResource(R.color.detail_thumbnail_bg);
        mBfy.setImageResource(R.drawable.details_bfy);
        window.dismiss();
    }

    /**
     * Adapter for the source popup; each row shows a play address's source site name and its icon.
     */
    class PopListAdapter extends ArrayAdapter<PlayAddressEntity> {
        Context mContext;
        List<PlayAddressEntity> mList;

        public PopListAdapter(Context context, int resource, int textViewResourceId, List<PlayAddressEntity> objects) {
            super(context, resource, textViewResourceId, objects);
            mContext = context;
            mList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = View.inflate(mContext, R.layout.pop_window_item, null);
            }
            // Recycled rows get the selector background again, so every row looks the same whether
            // reused or newly inflated.
            v.setBackgroundResource(R.drawable.item_selector);

            ImageView iv = (ImageView) v.findViewById(R.id.item_from_icon);
            TextView tv = (TextView) v.findViewById(R.id.item_from_text);

            PlayAddressEntity entity = getItem(position);
            String sourceSite = entity.getSourceSite().sourceSite;
            tv.setText(sourceSite);
            iv.setImageResource(ImageUtils.getSourceSiteIcon(sourceSite));

            return v;
        }

    }

    public ProgramDetailThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        sPlayCount = 0;
    }

    public ProgramDetailThumbnail(Context context) {
        this(context, null);
    }

    /**
     * initWidget runs only here, after the XML children exist, so findViewById succeeds; an
     * instance must therefore come from a layout with those IDs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initWidget();
    }

    /**
     * Source choice: the activity's stored site wins when non-empty; otherwise the previous
     * mSourceSite stays. With no play addresses the label becomes "无" and mAddress keeps its old
     * value; otherwise mAddress is the address matching the chosen site.
     */
    @Override
    public void setDetail(DetailEntity detail) {

        mDetail = detail;
        mImageWorker.loadImageWithoutDefaultLoading(detail.getPicUrl(), mIcon);

        SourceSiteEntity newData = SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData();
        if (!TextUtils.isEmpty(newData.sourceSite)) {
            mSourceSite = newData.sourceSite;
        }
        if (detail.getPlayAddress() == null || detail.getPlayAddress().size() == 0) {
            mSourceSite = "无";

        } else {
            mAddress = DetailEntityUtil.getPlayAddress(mSourceSite, detail);
        }
        // 设置播放按键的文字显示
        boolean needMoney = mDetail.isNeedMoney();
        // A free program plays, a paid one offers a trial.
        if (!needMoney) {
            // The play button label depends only on the paid flag. initPlayButton then decides its
            // visibility and click target.
            mPlayButton.setText("播放");
        } else {
            mPlayButton.setText("试看");
        }
        initPlayButton();
        mFromText.setText(mSourceSite);
        mFromIcon.setImageResource(ImageUtils.getSourceSiteIcon(mSourceSite));
        ArrayList<ActorsEntity> actorsList = detail.getActors();
        StringBuilder actorsBuilder = new StringBuilder();
        // Names are joined with "/" and the trailing slash removed: actors A and B give "A/B/",
        // then "A/B"; an empty list gives "".
        for (int i = 0; i < actorsList.size(); i++) {
            actorsBuilder.append(actorsList.get(i).getName()).append("/");
        }
        if (actorsBuilder.length() > 0) {
            actorsBuilder.deleteCharAt(actorsBuilder.length() - 1);
        }
        String actors = actorsBuilder.toString();
        
        ArrayList<ActorsEntity> directorsList = detail.getDirectors();
        StringBuilder directorsBuilder = new StringBuilder();
        for (int i = 0; i < directorsList.size(); i++) {
            directorsBuilder.append(directorsList.get(i).getName()).append("/");
        }
        if (directorsBuilder.length() > 0) {
            directorsBuilder.deleteCharAt(directorsBuilder.length() - 1);
        }
        String directors = directorsBuilder.toString();
        

        String area = detail.getArea();
        String category = detail.getCategories();
        // Comma-separated categories display slash-separated, so "a,b" becomes "a/b".
        category = category.replace(",", "/");
        // The literal text "null" from the entity is shown as UN_KNOW.
        if (area.equals("null")) {
            area = UN_KNOW;
        }
        if (category.equals("null")) {
            category = UN_KNOW;
        }
        // Films show directors in the area slot; the other three listed types show the area. Any
        // other album type leaves both views unchanged.
        if ("综艺".equals(SoKuActivity.albumType)) {
            mArea.setText("地区：" + area);
            mCategories.setText("类型：" + category);
        } else if ("电影".equals(SoKuActivity.albumType)) {
            mArea.setText("导演：" + directors);
            mCategories.setText("类型：" + category);
        } else if ("动漫".equals(SoKuActivity.albumType)) {
            mArea.setText("地区：" + area);
            mCategories.setText("类型：" + category);
        } else if ("电视剧".equals(SoKuActivity.albumType)) {
            mArea.setText("地区：" + area);
            mCategories.setText("类型：" + category);
        }

        // The source popup list is built only when a current address was found, so with no play
        // addresses it keeps its previous adapter.
        if (mAddress != null) {
            List<PlayAddressEntity> data = mDetail.getPlayAddress();

            // Non-release builds may reorder the sources from the debug properties
            if (!App.getInstance().isReleaseMode()) {
                // The comma-separated short names in "source.order" are looked up in
                // DetailEntityUtil.sSourceMap; unknown names are skipped.
                Properties pro = PropertiesActivity.getDefaultProperties(getContext());
                String order = pro.getProperty("source.order");

                if (!TextUtils.isEmpty(order)) {
                    String[] sourceOrder = order.split(",");
                    List<PlayAddressEntity> orderedData = new ArrayList<PlayAddressEntity>();
                    for (String shortSource : sourceOrder) {
                        if (DetailEntityUtil.sSourceMap.containsKey(shortSource)) {
                            String sourceSite = DetailEntityUtil.sSourceMap.get(shortSource);
                            // For each short name, the first address with that site moves to the
                            // ordered list. The break right after the removal ends the loop over
                            // data, so iteration never continues over the changed list.
                            for (PlayAddressEntity entity : data) {
                                if (sourceSite.equals(entity.getSourceSite().sourceSite)) {
                                    data.remove(entity);
                                    orderedData.add(entity);
                                    TudouLog.w(TAG, "re-order source: " + sourceSite);
                                    break;
                                }
                            }
                        }
                    }
                    // Unmatched addresses follow in their existing order. For an order "b,a" with
                    // sites a, b, c, both mapped, the result is b, a, c.
                    orderedData.addAll(data);
                    data = orderedData;
                    String sourceSite;
                    if(data.size() > 0) {
                        // Only the shown label and icon switch to the first reordered site;
                        // mSourceSite and mAddress keep the choice made above.
                        sourceSite = data.get(0).getSourceSite().sourceSite;
                    } else {
                        sourceSite = mSourceSite;
                    }

                    TudouLog.w(TAG, "force sourceSite: " + sourceSite);

                    mFromText.setText(sourceSite);
                    mFromIcon.setImageResource(ImageUtils.getSourceSiteIcon(sourceSite));
                }
            }

            mAdapter = new PopListAdapter(getContext(), 0, 0, data);
            mPopList.setAdapter(mAdapter);
        }
    }

    /**
     * Called after setDetail and after each popup selection, so the button always follows the
     * current mSourceSite. With no matching address or no play URLs it becomes INVISIBLE and keeps
     * its earlier listener.
     */
    private void initPlayButton() {
        final PlayAddressEntity address = DetailEntityUtil.getPlayAddress(mSourceSite, mDetail);
        if (address == null || address.getPlayUrls().size() == 0) {
            mPlayButton.setVisibility(View.INVISIBLE);
            return;
        }
        if (SoKuActivity.albumType.equals("电影")) {
            mPlayButton.setVisibility(View.VISIBLE);
        }
        // Only the first play URL of the chosen address is wired to the button.
        final PlayUrlEntity playUrlEntity = address.getPlayUrls().get(0);
        mPlayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes a history entry for this URL first, then passes the returned entity to
                // the player.
                ProgramEntity mPlayEntity = DBInsertUtil.insertHistory2db(playUrlEntity, address.getSourceSite());
                RootPlayerActivity.play(getContext(), mSourceSite, playUrlEntity.getItemCode(), playUrlEntity.getUrl(), mPlayEntity, true);
            }
        });

    }

    /**
     * Keeps the source label and icon in step with mSourceSite after a popup selection.
     */
    private void setDetailSource() {
        mFromText.setText(mSourceSite);
        mFromIcon.setImageResource(ImageUtils.getSourceSiteIcon(mSourceSite));
    };

    @Override
    public void update() {
    }

    @Override
    public void onResumeDo() {
        // Runs on each resume so install, download and collection state reflect changes made
        // elsewhere.
        if (SoKuActivity.isSimpleApp != true) {
            initButton();
        }

        boolean ifExist = ProviderImplEx.getInstance("tbl_collection").isProgramExist(mTable, false);
        // The tip appears only for an uncollected program, while the notify flag is on and after
        // at least two counted plays.
        if (!ifExist && SoKuActivity.isNeedNotify() && sPlayCount > 1) {
            // Clearing the counter, the in-memory flag and the stored preference makes the tip a
            // one-time event across restarts.
            sPlayCount = 0;
            SoKuActivity.setNeedNotify(false);
            SharedPreferences sp = getContext().getSharedPreferences("vsSharedPref", Activity.MODE_PRIVATE);
            sp.edit().putBoolean("needNotify", false).commit();
            TudouLog.d(TAG, "show dialog ! ! ! ");
            int width = mRssButton.getWidth();
            int height = mRssButton.getHeight();
            // The x offset is the button's width and the y offset is minus its height minus 10.
            // For a 120×40 button that gives (120, -50), placing the tip 10 px above the button's
            // top, shifted one button width right.
            collectionPopWindow.showAsDropDown(mRssButton, width, 0 - height - 10);
        }
    }

    @Override
    public void onSourceSiteChanged(PlayAddressEntity entity) {
        // 源更改不需要操作
    }

    /**
     * The popup's item click calls this listener without a null check, so it must be set before
     * the user can pick a source.
     */
    @Override
    public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setDetail(ActorDetailEntity detail) {
        // do nothing
    }

    @Override
    public void setImage(ActorBriefEntity detail) {
        // do nothing
    }

    /**
     * Copies the current site and its play, extra and trailer URL counts into the program's
     * new-site data. setDetail reads that site back as its default. It requires an address for
     * mSourceSite.
     */
    public void setState2ProgramHistoryEntity() {
        PlayAddressEntity address = DetailEntityUtil.getPlayAddressBaseOnSourceSite(mDetail, mSourceSite);
        SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData().sourceSite = mSourceSite;
        SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData().playCount = address.getPlayUrls().size();
        SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData().extraCount = address.getExtraUrls().size();
        SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData().trailCount = address.getTrailerUrls().size();
    }

    @Override
    public void setComment(DoubanCommentEntity comm) {

    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity st) {

    }

    /**
     * Called once per play; onResumeDo compares the total against 1.
     */
    public static void addPlayCount() {
        ++sPlayCount;
    }
}
