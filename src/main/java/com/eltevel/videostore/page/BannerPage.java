/*
 * A banner carousel that shows up to five banners of one channel in a GalleryEx, with a row of dot
 * indicators, a title line and a "more" link. Banner data arrives through MsgDispatcher in two
 * ways: a category 1 CODE_INDEX_BANNER message carrying a BannersBundle, or the Response to the
 * CODE_BANNER_LIST_GET request that the reload button sends. canHandle accepts only messages whose
 * channel equals channelId. Once datas holds banners, later data does not replace them. Clicks on
 * a banner or on "more" go to the root handler as CODE_CALL_SUBJECT or CODE_CALL_SUBJECT_LIST.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.BannerListRspEntity;
import com.eltevel.videostore.entity.BannersBundle;
import com.eltevel.videostore.fw.VSIProtocol;
import com.eltevel.videostore.fw.VSMsg;
import com.eltevel.videostore.ui.GalleryEx;

import java.util.ArrayList;
import java.util.List;

public class BannerPage extends BaseComponent implements MsgHandler {

	private GalleryEx mGallery;
	private TextView title;
	private LinearLayout dots;
	private RelativeLayout content;
	private LinearLayout loading;
	private LinearLayout error;
	private TextView tvMore;
	/**
	 * The full banner list last filled in, including banners past the fifth. When it is empty
	 * nothing is shown yet, and handle uses that to decide whether to fill the carousel or to hide
	 * it.
	 */
	private List<BannerEntity> datas;
	/**
	 * The channel this page answers for: canHandle compares incoming bundles and responses with
	 * it, and the reload request carries it.
	 */
	protected String channelId;

	public BannerPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BannerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BannerPage(Context context) {
		super(context);
		init();
	}

	private void init() {
		View v = inflate(getContext(), R.layout.banner, null);
		// banner is as wide as the screen and half as high
		int width = v.getResources().getDisplayMetrics().widthPixels;
		addView(v, new FrameLayout.LayoutParams(width, width / 2));
		// Gives the inflated view its bounds at once, before the parent's own layout pass runs.
		v.layout(0, 0, width, width / 2);
		mGallery = (GalleryEx) findViewById(R.id.banner_gallery);
		dots = (LinearLayout) findViewById(R.id.banner_dot);
		title = (TextView) findViewById(R.id.banner_text);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the BannerEntity that ImageAdapter.getView set on this item view.
				BannerEntity data = (BannerEntity) view.getTag();
				Msg m = new Msg(1, VSMsg.CODE_CALL_SUBJECT, data);
				MsgDispatcher.getInstance().rootHandle(BannerPage.this, m);
				FlurryUtil.logEvent("VIDEOSTORE_CLICK_BANNNER", null);
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Clears every dot and then selects only the one at position. fillBanner builds
				// the dots and the adapter with the same count, so every position has a dot.
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setSelected(false);
				}
				dots.getChildAt(position).setSelected(true);
				if (view != null && view.getTag() != null) {
					BannerEntity banner = (BannerEntity) view.getTag();
					String text = banner.getName();
					// An empty name leaves the previous title in place.
					if (!TextUtils.isEmpty(text)) {
						title.setText(text);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setSelected(false);
				}
			}
		});
		content = (RelativeLayout) findViewById(R.id.banner_content);
		loading = (LinearLayout) findViewById(R.id.banner_loading);
		error = (LinearLayout) findViewById(R.id.banner_error);
		error.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Asks for the channel's banners again. The reply comes back to handle as a
				// Response whose request data is this BannerListRspEntity, matched by channelId,
				// and the loading pane shows until it arrives.
				Msg m = new Msg(2, VSIProtocol.CODE_BANNER_LIST_GET, new BannerListRspEntity(channelId));
				MsgDispatcher.getInstance().rootHandle(BannerPage.this, m);
				setViewVisibility(false, true, false);
			}
		});
		datas = new ArrayList<BannerEntity>();
		tvMore = (TextView) findViewById(R.id.banner_more);
		tvMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends the full list, not just the first five that the gallery shows.
				Msg m = new Msg(1, VSMsg.CODE_CALL_SUBJECT_LIST, datas);
				MsgDispatcher.getInstance().rootHandle(BannerPage.this, m);
				FlurryUtil.logEvent("VIDEOSTORE_CLICK_MORE_SUBJECT", null);
			}
		});
	}

	protected void setViewVisibility(boolean isContentVisible, boolean isLoadingVisible, boolean isErrorVisible) {
		content.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);
		loading.setVisibility(isLoadingVisible ? View.VISIBLE : View.GONE);
		error.setVisibility(isErrorVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// A category 1 message needs a BannersBundle for this channel. Any other category is
		// accepted only for CODE_BANNER_LIST_GET, matched through the channelId of the entity sent
		// with the request.
		if (msg.getCategory() == 1) {
			if (msg.getCode() == VSMsg.CODE_INDEX_BANNER) {
				Object rsp = msg.getData();
				if (rsp instanceof BannersBundle) {
					BannersBundle bundle = (BannersBundle) rsp;
					if (bundle.getChannel().equals(channelId)) {
						return true;
					}
				}
			}
		} else if (msg.getCode() == VSIProtocol.CODE_BANNER_LIST_GET) {
			Response rsp = (Response) msg.getData();
			BannerListRspEntity entity = (BannerListRspEntity) rsp.getRequest().getData();
			if (entity.channelId.equals(channelId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		if (msg.getCategory() == 1) {
			if (msg.getCode() == VSMsg.CODE_INDEX_BANNER) {
				if (msg.getData() instanceof BannersBundle) {
					BannersBundle bundle = (BannersBundle) msg.getData();
					List<BannerEntity> list = bundle.getBanners();
					// With no banners, the whole component hides only if it has none yet, so an
					// empty update never clears banners already shown.
					if (!AndroidUtils.isNotEmpty(list)) {
						if (!AndroidUtils.isNotEmpty(datas)) {
							setVisibility(View.GONE);
						}
						return true;
					}
					// banners already shown are kept
					if (!AndroidUtils.isNotEmpty(datas)) {
						fillBanner(direction, list);
						// Auto scroll starts only on the first fill, and only when the bundle asks
						// for it and the gallery is not already scrolling.
						if (bundle.isShouldStartAutoScroll() && mGallery != null && !mGallery.isAutoScrolling()) {
							mGallery.startAutoScroll();
						}
					}
					return true;
				}
				// Data of any other type hides the whole component.
				setVisibility(View.GONE);
				return true;
			}
		} else if (msg.getCode() == VSIProtocol.CODE_BANNER_LIST_GET) {
			Response rsp = (Response) msg.getData();
			BannerListRspEntity entity = (BannerListRspEntity) rsp.getRequest().getData();
			List<BannerEntity> list = entity.banners;
			if (!AndroidUtils.isNotEmpty(list)) {
				if (!AndroidUtils.isNotEmpty(datas)) {
					setVisibility(View.GONE);
				}
				return true;
			}
			// With banners already shown, a reply only swaps the loading or error pane back to
			// content and keeps the old list. For example, 3 shown banners stay in place when a
			// reload returns 4.
			if (!AndroidUtils.isNotEmpty(datas)) {
				fillBanner(direction, list);
			} else {
				setViewVisibility(true, false, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Copies the whole list into datas, then builds min(size, 5) dots and gives the gallery an
	 * adapter over the first count items. For 8 banners that means 5 dots, 5 gallery items and a
	 * visible "more" link; for 3 banners it means 3 of each and no link.
	 */
	private void fillBanner(int direction, List<BannerEntity> list) {
		datas.clear();
		datas.addAll(list);
		setViewVisibility(true, false, false);
		setVisibility(View.VISIBLE);
		dots.removeAllViews();
		// the gallery shows at most 5 banners, the rest are reached through "more"
		int count = list.size();
		if (count > 5) {
			count = 5;
		}
		for (int i = 0; i < count; i++) {
			ImageView rb = new ImageView(getContext());
			rb.setImageResource(R.drawable.button_banner);
			rb.setPadding(5, 0, 5, 0);
			dots.addView(rb);
		}
		// subList returns a view of list, not a copy.
		ImageAdapter adapter = new ImageAdapter(getContext(), direction, list.subList(0, count));
		mGallery.setAdapter(adapter);
		if (AndroidUtils.isNotEmpty(datas) && datas.size() > mGallery.getAdapter().getCount()) {
			tvMore.setVisibility(View.VISIBLE);
		} else {
			tvMore.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(IMsg errorMsg) {
		setViewVisibility(false, false, true);
	}

	@Override
	protected String getLogTag() {
		return BannerPage.class.getSimpleName();
	}

	/**
	 * The gallery adapter over at most five banners. It reuses the item view when convertView is
	 * given and tags each view with its BannerEntity, which the click and selection listeners
	 * read.
	 */
	private class ImageAdapter extends ArrayAdapter<BannerEntity> {
		private List<BannerEntity> datas;
		private ImageWorkWrapper mImageWorkWrapper;

		public ImageAdapter(Context context, int textViewResourceId, List<BannerEntity> datas) {
			super(context, textViewResourceId, datas);
			this.datas = datas;
			mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(), 0, -1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.banner_item, null);
			}
			BannerEntity data = datas.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.banner_item_image);
			TextView tv = (TextView) convertView.findViewById(R.id.banner_item_title);
			tv.setText(data.getName());
			// When a banner has no picture URL, no image is loaded for that item.
			if (!TextUtils.isEmpty(data.getPic())) {
				mImageWorkWrapper.loadImage(data.getPic(), iv, R.drawable.banner_default, ImageView.ScaleType.FIT_XY);
			}
			convertView.setTag(data);
			return convertView;
		}
	}
}
