/*
 * Lays out a search result list that mixes section separators, multi-episode programs, single
 * videos, a no-results placeholder and a recommendation header. Placeholder rows are recognised by
 * comparing the item's program name with the search_none and search_recommend string resources.
 * Every other row gets a view type from getItemViewType, which depends on currentCategory and, in
 * the ALL category, on separatorList. Program rows are drawn by TableAdapter.getView, single
 * videos by getSingleVideoView. In the ALL category, setSeparatorList must be called before rows
 * are drawn, because getItemViewType reads the set there.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.doubao.util.ConvertUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;
import java.util.TreeSet;

public class SearchAdapter extends TableAdapter {
    /**
     * Positions that are section headers in the ALL category; a header at position+1 also hides
     * the divider of the row above it. With {0, 5}, position 4 loses its divider and position 5 is
     * drawn as a separator.
     */
    private TreeSet<Integer> separatorList;
    private Context ctx;
    /**
     * Chooses between the separator-driven typing of ALL and the fixed type used by each filtered
     * category; it also picks the no-results wording.
     */
    private int currentCategory = SEARCH_RESULT_CATEGORY_ALL;
    /**
     * Written as a side effect of getItemViewType and read later in getView, so it only holds for
     * the position most recently typed.
     */
    private boolean isInvisibleDivider = false;

    // 搜索结果分类
    static public final int SEARCH_RESULT_CATEGORY_ALL = 0;
    // 过滤单期视频(全剧), 多期节目+电影
    static public final int SEARCH_RESULT_CATEGORY_PROGRAME = 1;
    // 过滤多期节目+电影(单期视频)
    static public final int SEARCH_RESULT_CATEGORY_SINGLE_VIDEO = 2;

    // 普通节目类节目数据展示类型
    static public final int SEARCH_VIEW_TYPE_PROGRAME = 1;
    // 分隔段数据展示类型
    static public final int SEARCH_VIEW_TYPE_SEPARATOR = 0;
    // 单期视频数据展示类型
    static public final int SEARCH_VIEW_TYPE_SINGLE_VIDEO = 2;
    // 无数据展示
    static public final int SEARCH_VIEW_TYPE_SINGLE_NO_DATA = 3;

    /**
     * The context is kept for the resource string lookups used to spot placeholder rows.
     */
    public SearchAdapter(Context context, int textViewResourceId,
            List<ProgramEntity> objects) {
        super(context, textViewResourceId, objects);
        this.ctx = context;
    }

    public SearchAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.ctx = context;
    }

    /**
     * Stores the given set itself, so later changes the caller makes to it show up on the next
     * redraw.
     */
    public void setSeparatorList(TreeSet<Integer> list) {
        this.separatorList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ProgramEntity p = getItem(position);
        // 数据为‘无结果显示’时，显示暂无结果类型
        if (p.getProgramName()
                .equals(ctx.getResources().getString(R.string.search_none))) {
            // The no-results row is always inflated fresh and convertView is ignored. Its text
            // follows the category; a category value outside the three constants leaves the text
            // empty.
            v = LayoutInflater.from(ctx).inflate(R.layout.search_nodata_view,
                    null);
            TextView tx = (TextView) v.findViewById(R.id.search_nodata_tx);
            String noDataText = "";
            if (currentCategory == SEARCH_RESULT_CATEGORY_ALL) {
                noDataText = ctx.getResources().getString(
                        R.string.search_none_all);
            } else if (currentCategory == SEARCH_RESULT_CATEGORY_PROGRAME) {
                noDataText = ctx.getResources().getString(
                        R.string.search_none_programe);
            } else if (currentCategory == SEARCH_RESULT_CATEGORY_SINGLE_VIDEO) {
                noDataText = ctx.getResources().getString(
                        R.string.search_none_single_video);
            }
            tx.setText(noDataText);
        } else if (p.getProgramName().equals(
                ctx.getResources().getString(R.string.search_recommend))) {
            // 如果数据为search_recommend，那么用提示语占位显示
            v = LayoutInflater.from(ctx).inflate(R.layout.search_divider_view,
                    null);
        } else {
            // 其余的按照listView的方式来显示
            int itemType = getItemViewType(position);
            // Inflates only when there is no recycled view, and relies on ListView handing back a
            // view of the same type; types 0, 1 and 2 each have their own layout.
            if (v == null) {
                if (itemType == 0) {
                    v = LayoutInflater.from(ctx).inflate(
                            R.layout.search_result_type_separator_view, null);
                } else if (itemType == 1) {
                    v = LayoutInflater.from(ctx).inflate(
                            R.layout.search_result_list_table_view, null);
                } else if (itemType == 2) {
                    v = LayoutInflater.from(ctx).inflate(
                            R.layout.search_result_single_video_item_view,
                            null);
                }
            }
            // The separator row uses the item's program name as its header label.
            if (itemType == 0) {
                TextView tx = (TextView) v
                        .findViewById(R.id.search_result_separator);
                if (tx != null) {
                    tx.setText(p.getProgramName());
                }
            } else if (itemType == 1) {
                // The search layout is passed as convertView, so TableAdapter fills it rather than
                // inflating its own; this layout must therefore contain every view id TableAdapter
                // looks up.
                v = super.getView(position, v, parent);
            } else if (itemType == 2) {
                v = getSingleVideoView(position, v, parent);
            }

            // Uses the flag that the getItemViewType call above just set for this same position,
            // hiding the line directly above a section header.
            View dividerView = v
                    .findViewById(R.id.search_result_item_divider);
            if (dividerView != null) {
                if (isInvisibleDivider) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }

        return v;
    }

    /**
     * Expects an already inflated single-video layout and only fills it: cover, name, play count
     * and duration.
     */
    private View getSingleVideoView(int position, View convertView,
            ViewGroup parent) {
        View view = convertView;
        ProgramEntity entity = getItem(position);
        TextView nameTx = (TextView) view.findViewById(R.id.table_name);
        TextView palyTimesTx = (TextView) view
                .findViewById(R.id.search_video_paly_times);
        TextView durationTx = (TextView) view
                .findViewById(R.id.search_video_duration);

        ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
        mImageWorkWrapper.loadImageWithoutDefaultLoading(entity.getCoverUrl(),
                cover);
        nameTx.setText(entity.getProgramName());

        String playCount = ConvertUtils.showPlayCount(entity.getPlaytimes());
        // An empty formatted value clears the label, so a recycled view never keeps the previous
        // row's count or duration.
        if (!TextUtils.isEmpty(playCount)) {
            palyTimesTx.setText("播放次数:" + playCount);
        } else {
            palyTimesTx.setText("");
        }

        String durationTime = ConvertUtils.showPlayTime(entity.getDuration());
        if (!TextUtils.isEmpty(durationTime)) {
            durationTx.setText("时长:" + durationTime);
        } else {
            durationTx.setText("");
        }

        return view;
    }

    // 提示语占位条目设定为不可点击条目
    @Override
    public boolean isEnabled(int position) {
        // The no-results row, the recommendation header and the separators are not selectable, so
        // clicks on them are ignored.
        if (getItem(position)
                .getProgramName()
                .equals(ctx.getResources().getString(R.string.search_none))
                || getItem(position)
                        .getProgramName()
                        .equals(ctx.getResources().getString(
                                R.string.search_recommend))
                || getItemViewType(position) == SEARCH_VIEW_TYPE_SEPARATOR) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    // 0：分隔标题条目，3：无数据条目，提示语条目不复用，其余为正常条目
    @Override
    public int getItemViewType(int position) {
        // Checks are ordered: the no-results placeholder first, then the recommendation header,
        // then category-based typing. The header returns IGNORE_ITEM_VIEW_TYPE, so ListView never
        // recycles it.
        if (getItem(position)
                .getProgramName()
                .equals(ctx.getResources().getString(R.string.search_none))) {
            return SEARCH_VIEW_TYPE_SINGLE_NO_DATA;
        } else if (getItem(position)
                .getProgramName()
                .equals(ctx.getResources().getString(R.string.search_recommend))) {
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        } else if (currentCategory == SearchAdapter.SEARCH_RESULT_CATEGORY_ALL) {
            // A header in the next position hides this row's divider. The flag is written on every
            // ALL-category call, including calls made only for typing.
            if (separatorList.contains(position + 1)) {
                isInvisibleDivider = true;
            } else {
                isInvisibleDivider = false;
            }

            if (separatorList.contains(position)) {
                return SEARCH_VIEW_TYPE_SEPARATOR;
            } else if (!getItem(position).isSingleVideo()) {
                return SEARCH_VIEW_TYPE_PROGRAME;
            } else {
                return SEARCH_VIEW_TYPE_SINGLE_VIDEO;
            }
        } else {
            // In the filtered categories every row has the same type, so separators play no part.
            if (currentCategory == SearchAdapter.SEARCH_RESULT_CATEGORY_PROGRAME) {
                return SEARCH_VIEW_TYPE_PROGRAME;
            } else if (currentCategory == SearchAdapter.SEARCH_RESULT_CATEGORY_SINGLE_VIDEO) {
                return SEARCH_VIEW_TYPE_SINGLE_VIDEO;
            }
            // Reached only for category values other than the three constants; it then uses the
            // inherited default type.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // ArrayAdapter reports one type, so the total is four, which covers the values 0 to 3
        // returned above; ListView requires every returned type to be below this count.
        return super.getViewTypeCount() + 3;// 额外的三种布局类型
    }

    /**
     * The new category affects the no-results text and typing from the next getView or
     * getItemViewType call onwards.
     */
    public void setCurrentCategory(int categoryId) {
        this.currentCategory = categoryId;
    }
}
