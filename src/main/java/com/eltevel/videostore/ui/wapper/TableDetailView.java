/*
 * Fills a detail header from one ProgramEntity. addDetail writes the title and the item and
 * subscription counts with fixed Chinese labels, and requests the cover through ImageWorkWrapper
 * with doubao_bg as the placeholder. A click on the collection button goes to the listener set
 * through setOnCollectionButtonCilckListener; when none is set, it goes to this view's
 * onInstallButtonClick, which does nothing. The view and tab listener setters only store their
 * listeners.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.ITableDetailComponent;

/**
 * @ClassName: TableDetailView
 * @Description: 视频库的详情组件包装类
 */
public class TableDetailView extends LinearLayout implements ITableDetailComponent{
	private TextView mTitle;
	private TextView mCount;
	private TextView mCollectionCount;
	private TextView mCollection;
	private ImageView mCover;
	private ProgramEntity mStore;
	private OnViewButtonClickListener mViewListener;
	private OnCollectionButtonCilckListener mCollectionListener;
	private OnTabBtnClickListener mTabBtnListener;
	private ImageWorkWrapper mImageWorkWrapper;
	private boolean hasSetCover;

	public TableDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TableDetailView(Context context) {
		this(context, null);
	}

	private void init() {
	    inflate(getContext(), R.layout.detail_view, this);
		mCollection = (TextView) findViewById(R.id.collection_buttom);
		mCover = (ImageView) findViewById(R.id.cover_image);
		// Shows the placeholder until addDetail supplies a cover.
		this.mCover.setImageResource(R.drawable.doubao_bg);
		mTitle = (TextView) findViewById(R.id.title_view);
		mCount = (TextView) findViewById(R.id.count_view);
		mCollectionCount = (TextView) findViewById(R.id.collection_count);
		hasSetCover = false;
		mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(), 0, -1);
	}

	@Override
	public void addDetail(ProgramEntity store) {
		// store must not be null. It is kept in mStore so that the click handler below acts on the
		// entity from the latest addDetail call.
		this.mStore = store;
		String name = this.mStore.getProgramName();
		mTitle.setText(name);
		mCount.setText("视频数量：" + String.valueOf(mStore.getItems()));
		mCollectionCount.setText("订阅量：" + String.valueOf(mStore.getSubscribies()));
		checkIsCollection(mStore);
		// Each addDetail call replaces the previous listener with a new one.
		mCollection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCollectionListener != null) {
					mCollectionListener.onCollectionButtonCilck(mStore);
				} else {
					onInstallButtonClick(mStore);
				}
				checkIsCollection(mStore);
			}
		});
		// doubao_bg also serves as the fallback image, and FIT_XY stretches the cover to the
		// ImageView bounds without keeping its aspect ratio.
		mImageWorkWrapper.loadImage(store.getCoverUrl(), mCover,R.drawable.doubao_bg,ImageView.ScaleType.FIT_XY);

	}

	@Override
	public void onInstallButtonClick(ProgramEntity store) {
		// do nothing
	}

	@Override
	public void setOnCollectionButtonCilckListener(OnCollectionButtonCilckListener listener) {
		mCollectionListener = listener;
	}

	@Override
	public void onViewButtonClick(ProgramEntity store) {
		// do nothing
	}

	@Override
	public void setOnViewButtonClickListener(OnViewButtonClickListener listener) {
		mViewListener = listener;
	}

	private void checkIsCollection(ProgramEntity store) {
		if (store instanceof DownloadEntity) {
			DownloadEntity downStore = (DownloadEntity) store;
		}
	}

	@Override
	public void setOnTabBtnClickListener(OnTabBtnClickListener listener) {
		this.mTabBtnListener = listener;
	}

	@Override
	public void onTabClick(int i) {
		// do nothing
	}

}
