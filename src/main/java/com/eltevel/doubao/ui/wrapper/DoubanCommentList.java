/*
 * List of Douban comments. setComment wraps the entity's comment items in a new adapter, and each
 * row shows title, date and comment text. Tapping a row opens its link with an ACTION_VIEW intent
 * and logs an analytics event.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.CommentsItemEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.ui.CommentSetAble;
import com.eltevel.videostore.R;

import java.util.List;

/**
 * @描述:豆瓣评论列表显示的控件
 */

public class DoubanCommentList extends ListView implements CommentSetAble {
	private DoubanCommentEntity mEntity;
	/**
	 * Replaced on every setComment call; the click listener reads items from whichever adapter is
	 * current.
	 */
	private CommentAdapter mAdapter;

	public DoubanCommentList(Context context) {
		super(context);
	}

	public DoubanCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubanCommentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置评论列表的内容
	 */
	@Override
	public void setComment(DoubanCommentEntity entity) {
		mEntity = entity;
		// Resource 0 is never inflated by ArrayAdapter because getView is overridden.
		mAdapter = new CommentAdapter(getContext(), 0, mEntity.getComments());
		setAdapter(mAdapter);

		setOnItemClickListener(new OnItemClickListener() { // 设置点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			        long id) {
				CommentsItemEntity entity = mAdapter.getItem(position);
				// The link is parsed as-is into a Uri, and the activity that handles it opens the
				// page.
				String str = entity.getLinkurl();
				Uri uri = Uri.parse(str);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
				FlurryUtil.logEvent("JUMP_TO_DOUBAN_DOUBAN_PAGE");
			}
		});

	}

	private class CommentAdapter extends ArrayAdapter<CommentsItemEntity> {

		public CommentAdapter(Context context, int resource,
		        List<CommentsItemEntity> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
				        R.layout.comment_item_view, null);
			}
			// The selector is set on every bind, whether the row was just inflated or recycled.
			convertView.setBackgroundResource(R.drawable.item_selector);
			TextView title = (TextView) convertView
			        .findViewById(R.id.comment_text_title);
			TextView time = (TextView) convertView
			        .findViewById(R.id.comment_text_time);
			TextView comment = (TextView) convertView
			        .findViewById(R.id.comment_text_content);
			CommentsItemEntity entity = getItem(position);
			title.setText(entity.getTitle());
			time.setText(entity.getDate());
			comment.setText(entity.getComment());
			return convertView;
		}
	}
}
