/*
 * Shows comments for a program as a list of tappable entries plus a "more" link. setDetail stores
 * the program's source id and name, which the more link hands to DoubanCommentActivity when
 * tapped. setComment inflates one entry per comment; tapping an entry opens that comment's link
 * URL with a view intent. A null or empty comment set hides the section.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.doubao.activity.DoubanCommentActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.CommentsItemEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.videostore.R;

import java.util.ArrayList;

public class ProgramDetailComment extends LinearLayout implements IProgramDetailWrapper {
	/**
	 * Stored only when the comment list is non-empty.
	 */
	private DoubanCommentEntity mEntity;

	private LinearLayout commentContent;
	private TextView moreView;
	/**
	 * Set by setDetail and read when "more" is tapped, so a tap before setDetail passes null for
	 * both.
	 */
	private String sourceId;
	private String programName;

	@SuppressLint("NewApi")
	public ProgramDetailComment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramDetailComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailComment(Context context) {
		super(context);
	}

	/**
	 * The comment container and the more link exist only after inflation, so init waits until
	 * here.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		commentContent = (LinearLayout) findViewById(R.id.comment_content);
		moreView = (TextView) findViewById(R.id.more_text);
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event is logged before the comment activity starts.
				FlurryUtil.logEvent("MORE_COMMENT_CLICK_COUNT");
				DoubanCommentActivity.start(getContext(), sourceId, programName);
			}
		});
	}

	@Override
	public void setDetail(DetailEntity detail) {
		sourceId = detail.getSourceId();
		programName = detail.getName();
	}

	@Override
	public void setDetail(ActorDetailEntity detail) {
	}

	@Override
	public void setImage(ActorBriefEntity entity) {
	}

	@Override
	public void setComment(DoubanCommentEntity entity) {
		// A null entity or an empty comment list hides the entire section, and no entries are
		// built.
		if (entity == null) {
			setVisibility(GONE);
			return;
		}
		if (entity.getComments().isEmpty()) {
			setVisibility(GONE);
			return;
		}
		mEntity = entity;
		final ArrayList<CommentsItemEntity> comments = mEntity.getComments();
		for (int i = 0; i < comments.size(); i++) {
			final CommentsItemEntity commentsItemEntity = comments.get(i);
			LinearLayout commentItemView = (LinearLayout) inflate(getContext(),
					R.layout.comment_content_item, null);
			// The entry does not copy its parent's pressed or focused state, so it shows its own
			// touch feedback.
			commentItemView.setDuplicateParentStateEnabled(false);
			// Each listener captures that iteration's final commentsItemEntity, so every entry
			// opens its own link.
			commentItemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = commentsItemEntity.getLinkurl();
					Uri uri = Uri.parse(url);
					// ACTION_VIEW leaves the choice of handler for the URI, such as a browser, to
					// the system.
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(it);

					FlurryUtil.logEvent("JUMP_TO_DOUBAN_DOUBAN_PAGE");
				}
			});

			TextView contentTextView = (TextView) commentItemView
					.findViewById(R.id.content_text);
			TextView titleTextView = (TextView) commentItemView
					.findViewById(R.id.content_title);
			TextView timeTextView = (TextView) commentItemView
					.findViewById(R.id.content_time);
			contentTextView.setText(commentsItemEntity.getComment());
			titleTextView.setText(commentsItemEntity.getTitle());
			timeTextView.setText(commentsItemEntity.getDate());

			// Inserting at index 0 reverses the order: comments A, B, C end up shown as C, B, A.
			commentContent.addView(commentItemView, 0);
		}
	}

	@Override
	public void setRelativeSpecial(RelativeSTResEntity entity) {

	}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {

	}

	@Override
	public void update() {

	}

	@Override
	public void onResumeDo() {}

	@Override
	public void setOnSourceSiteChangedListener(
			OnSourceSiteChangedListener listener) {
	}

}
