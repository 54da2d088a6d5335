/*
 * Inflates the layout named by the first Page styleable attribute as its own child, then after
 * inflation walks the whole view tree and collects every view implementing IProgramDetailWrapper
 * into mDelegateComs. Each interface call is forwarded to those delegates. As a MsgHandler it
 * receives the detail response (category 2, code 502), updates the program entity held by
 * SoKuActivity and picks a source site. It then dispatches follow-up requests 507, 509 and 508,
 * whose replies or errors reach the delegates through setImage, setComment and setRelativeSpecial.
 * Delegates exist only after onFinishInflate; every forwarding method before that just logs and
 * returns.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.ActorImageReqEntity;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.DoubanCommentReqEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTReqEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 
 * 节目详情Page的组合类
 * 
 */
public class ProgramDetailWrapperPage extends BaseComponent implements
		IProgramDetailWrapper, MsgHandler {

	private static final String TAG = ProgramDetailWrapperPage.class
			.getSimpleName();
	
	/**
	 * Filled by tranversal in depth-first view order and read by every forwarding method; null
	 * until the first wrapper is found.
	 */
	private IProgramDetailWrapper[] mDelegateComs;

	public ProgramDetailWrapperPage(Context context) {
		this(context, null);
	}

	public ProgramDetailWrapperPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgramDetailWrapperPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Runs inside the constructor, so the inflated layout is already child 0 when
		// onFinishInflate walks the children.
		parseAttr(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Covers the layout added by parseAttr plus any children declared in XML around this page.
		final int N = this.getChildCount();

		for (int i = 0; i < N; i++) {
			tranversal(this.getChildAt(i));
		}
	}

	/**
	 * 构造及加载之后完成代理设置
	 * 
	 * @throws IllegalAccessError
	 */
	protected void initDelegate() throws IllegalAccessError {
		// Looks only at the direct children of child 0, unlike tranversal. It replaces
		// mDelegateComs and throws IllegalAccessError when child 0 is not a ViewGroup or holds no
		// wrapper.
		View c = this.getChildAt(0);
		if (c instanceof ViewGroup) {
			ViewGroup content = (ViewGroup) c;
			int n = 0;
			final int count = content.getChildCount();
			for (int i = 0; i < count; i++) {
				if (content.getChildAt(i) instanceof IProgramDetailWrapper) {

					n++;
				}
			}
			if (n > 0) {
				mDelegateComs = new IProgramDetailWrapper[n];

				int j = 0;
				for (int i = 0; i < count; i++) {
					c = content.getChildAt(i);
					if (c instanceof IProgramDetailWrapper) {
						mDelegateComs[j++] = (IProgramDetailWrapper) c;
					}
				}
				return;
			}
		}

		throw new IllegalAccessError("page hierachy error.");
	}

	/**
	 * 遍历子层级中的IProgramDetailWrapper子类
	 * 
	 * @param view
	 *            要查询的View
	 */
	void tranversal(View view) {
		// A wrapper that is also a ViewGroup is added and then searched, so nested wrappers each
		// receive the forwarded calls.
		if (view instanceof IProgramDetailWrapper) {
			final IProgramDetailWrapper w = ((IProgramDetailWrapper) view);

			if (mDelegateComs == null) {
				mDelegateComs = new IProgramDetailWrapper[1];
				mDelegateComs[0] = w;
			} else {
				final int N = mDelegateComs.length;
				// Grows the array by one per match, keeping discovery order; for example three
				// wrappers give arrays of length 1, 2, then 3.
				IProgramDetailWrapper[] n = new IProgramDetailWrapper[N + 1];
				System.arraycopy(mDelegateComs, 0, n, 0, N);
				n[N] = w;
				mDelegateComs = n;
			}
		}

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			final int N = group.getChildCount();
			for (int i = 0; i < N; i++) {
				tranversal(group.getChildAt(i));
			}
		}
	}

	@Override
	public void setDetail(DetailEntity detail) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.setDetail(detail);
				// Each delegate's listener routes back through this page's onSourceSiteChanged,
				// which fans the change out to all delegates, including the one that raised it.
				w.setOnSourceSiteChangedListener(new OnSourceSiteChangedListener() {

					@Override
					public void sourceSiteChanged(PlayAddressEntity entity) {
						ProgramDetailWrapperPage.this
								.onSourceSiteChanged(entity);
					}
				});
			}
		}
	}

	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		// 获取xml参数
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.Page, defStyle, 0);

		// Index 0 is the first attribute of the Page styleable; -1 marks it as missing, and the
		// array is recycled before that check so it is released even when the constructor throws.
		int layoutResId = t.getResourceId(0, -1);
		t.recycle();

		if (-1 == layoutResId) {
			throw new IllegalArgumentException(
					"you must specified pageLayout attr.");
		}

		// 填充视图
		View v = inflate(context, layoutResId, null);
		if (v == null) {
			throw new IllegalStateException("can not infalte view.");
		}
		this.addView(v, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// Must accept the same codes that handle processes: 1000 in category 1, and 502, 507, 508
		// and 509 in any other category.
		final int code = msg.getCode();
		final int category = msg.getCategory();
		boolean canHandle = false;
		if (1 == category) {
			switch (code) {
			case 1000: {
				canHandle = true;
			}
				break;

			default:
				break;
			}
		} else {
			switch (code) {
			case 502: {
				canHandle = true;
			}
				break;
			case 507: {
				canHandle = true;
			}
				break;
			case 509: {
				canHandle = true;
			}
				break;
			case 508: {
				canHandle = true;
			}
				break;
			default:
				break;
			}
		}

		return canHandle;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		// True is returned only for category 1 code 1000; the other cases do their work but still
		// return false.
		boolean handled = false;
		final int code = msg.getCode();
		final int category = msg.getCategory();
		if (1 == category) {
			switch (code) {
			case 1000: {
				this.update();
				this.onResumeDo();
				handled = true;
			}
				break;

			default:
				break;
			}
		} else {
			switch (code) {
			case 502: {

				DetailEntity detailEntity = (DetailEntity) ((IResponse) msg
						.getData()).getData();

				final ProgramEntity programEntity = SoKuActivity
						.getSoKuActivityInstance().getProgramEntity();
				// parseInt throws NumberFormatException if the response carries a non-numeric
				// source id or type.
				programEntity.setSourceId(Integer.parseInt(detailEntity
						.getSourceId()));
				programEntity.setSourceType(Integer.parseInt(detailEntity
						.getSourceType()));
				
				programEntity.setCollected(ProviderImplEx.getInstance(
						"tbl_collection")
						.isProgramExist(programEntity, false));

				
				String sourceSite = programEntity.getDefaultSourceEntity()
						.getNewSiteData().sourceSite;
				// The order of preference is the program's stored site, then the site of the first
				// play address. If that address chain is null or the list is empty, a fixed
				// placeholder string is used.
				if (TextUtils.isEmpty(sourceSite)) {
					try {
						sourceSite = detailEntity.getPlayAddress().get(0)
								.getSourceSite().sourceSite;
					} catch (NullPointerException e) {						
						TudouLog.e(TAG, e.toString());
						sourceSite = "\u65e0";
					}
					catch (IndexOutOfBoundsException e) {						
						TudouLog.e(TAG, e.toString());
						sourceSite = "\u65e0";
					}
				}

				// ONLY in DEBUG mode.
				if (!App.getInstance().isReleaseMode()) {
					final Properties p = PropertiesActivity
							.getDefaultProperties(getContext());
					// The first comma-separated entry is used only if it is a key of sSourceMap;
					// for "a,b" only "a" is looked up.
					String order = p.getProperty("source.order");
					if (!TextUtils.isEmpty(order)) {
						String[] source = order.split(",");
						if (source != null && source.length > 0) {
							if (DetailEntityUtil.sSourceMap
									.containsKey(source[0])) {
								sourceSite = DetailEntityUtil.sSourceMap
										.get(source[0]);
								TudouLog.w(TAG, "force source: " + sourceSite);
							}
						}
					}
				}

				// The chosen site is written back into the shared program entity before any
				// request goes out.
				programEntity.getDefaultSourceEntity().getNewSiteData().sourceSite = sourceSite;
				ArrayList<ActorsEntity> actors = detailEntity.getActors();
				// 发出获取演员图片请求
				ActorImageReqEntity actorImageReqEntity = new ActorImageReqEntity(
						actors);
				Msg msg3 = new Msg(2, 507, actorImageReqEntity);
				MsgDispatcher.getInstance().rootHandle(this, msg3);

				// 发请求获取豆瓣短评信息
				// 目前只有电影专辑才获取豆瓣短评
				if (SoKuActivity.albumType.equals("\u7535\u5f71")) {
					DoubanCommentReqEntity doubanEntity = new DoubanCommentReqEntity(
							detailEntity.getSourceId(), detailEntity.getName());
					Msg msg4 = new Msg(2, 509, doubanEntity);
					MsgDispatcher.getInstance().rootHandle(this, msg4);
				}

				RelativeSTReqEntity relativeEntity = new RelativeSTReqEntity(
						detailEntity.getSourceId());
				Msg msg5 = new Msg(2, 508, relativeEntity);
				MsgDispatcher.getInstance().rootHandle(this, msg5);

				// Delegates get the detail after the three requests have been dispatched, and the
				// category 1 code 66 message follows last.
				this.setDetail(detailEntity);
				
				Msg msg2 = new Msg(1, 66, null);
				MsgDispatcher.getInstance().rootHandle(this, msg2);
			}
				break;
			case 507: {
				ActorBriefEntity actorBriefEntity = (ActorBriefEntity) ((IResponse) msg
						.getData()).getData();
				this.setImage(actorBriefEntity);
			}
				break;

			case 509: {
				DoubanCommentEntity doubanCommentResEntity = (DoubanCommentEntity) ((IResponse) msg
						.getData()).getData();

				this.setComment(doubanCommentResEntity);
			}
				break;
			case 508: {
				RelativeSTResEntity entity = (RelativeSTResEntity) ((IResponse) msg
						.getData()).getData();

				this.setRelativeSpecial(entity);

			}
				break;
			default:
				break;
			}
		}

		return handled;
	}

	@Override
	public void onError(IMsg errorMsg) {

		// Only the code is checked, not the category. Codes 507, 509 and 508 pass null so
		// delegates can clear those sections; any other code dispatches category 1 code 67.
		final int code = errorMsg.getCode();

		switch (code) {
		case 507: {
			// 当返回错误的时候，传入一个空的对象
			this.setImage(null);
		}
			break;

		case 509: {
			// 当返回错误的时候，传入一个空的对象
			this.setComment(null);
		}
			break;

		case 508: {
			this.setRelativeSpecial(null);
		}
			break;

		default: {
			Msg msg = new Msg(1, 67, null);
			MsgDispatcher.getInstance().rootHandle(this, msg);
		}
			break;
		}

	}

	@Override
	public void update() {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.update();
			}
		}
	}

	@Override
	public void onResumeDo() {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.onResumeDo();
			}
		}
	}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.onSourceSiteChanged(entity);
			}
		}
	}

	@Override
	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
		// Do nothing.
	}

	@Override
	public void setDetail(ActorDetailEntity detail) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.setDetail(detail);
				w.setOnSourceSiteChangedListener(new OnSourceSiteChangedListener() {

					@Override
					public void sourceSiteChanged(PlayAddressEntity entity) {
						ProgramDetailWrapperPage.this
								.onSourceSiteChanged(entity);
					}
				});
			}
		}
	}

	@Override
	public void setImage(ActorBriefEntity entity) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.setImage(entity);
			}
		}

	}

	@Override
	public void setComment(DoubanCommentEntity entity) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.setComment(entity);
			}
		}
	}

	@Override
	public void setRelativeSpecial(RelativeSTResEntity entity) {
		if (mDelegateComs == null) {
			TudouLog.w(TAG, "no delegated component.");
			return;
		}

		for (IProgramDetailWrapper w : mDelegateComs) {
			if (w != null) {
				w.setRelativeSpecial(entity);
			}
		}
	}

}
