/*
 * Program detail list for movies that surrounds the video entries with section views.
 * onFinishInflate inflates the thumbnail and button sections as list headers, and the actor,
 * description, comment and related sections as footers. setDetail hands the detail to the list
 * data and to four of those sections, and each other setter forwards to a single section. The
 * custom adapter labels each entry as a trailer or extra. It also marks the last-watched entry and
 * new entries.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.ui.wrapper.PagerView;
import com.eltevel.doubao.ui.wrapper.ProgramDetailVideolist;
import com.eltevel.videostore.R;

public class ProgramDetailMoviesAdvanceList extends ProgramDetailVideolist
        implements IProgramDetailWrapper {
    private static final boolean isAdvanceList = false;

    private ProgramDetailActor actorView;
    private ProgramDetailComment commentView;
    private ProgramDetailDesc descView;
    private ProgramDetailRelated relativeView;
    private ProgramDetailThumbnail thumbnailView;
    private ProgramDetailMoivesLayout buttonLayout;

    public ProgramDetailMoviesAdvanceList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgramDetailMoviesAdvanceList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramDetailMoviesAdvanceList(Context context) {
        super(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Each section is inflated with no parent; adding it to the list as a header or footer is what
     * places it.
     */
    private void init() {
        actorView = (ProgramDetailActor) inflate(getContext(), R.layout.actor_view, null);
        descView = (ProgramDetailDesc) inflate(getContext(), R.layout.program_detail_desc, null);
        thumbnailView = (ProgramDetailThumbnail) inflate(getContext(), R.layout.program_detail_thumbnail, null);
        buttonLayout = (ProgramDetailMoivesLayout) inflate(getContext(),
                R.layout.program_detail_moives, null);
        commentView = (ProgramDetailComment) inflate(getContext(), R.layout.program_detail_comment,
                null);
        relativeView = (ProgramDetailRelated) inflate(getContext(),
                R.layout.program_detail_relative_st, null);

        // The null data and false flag make these header and footer rows unselectable as list
        // items. Headers show thumbnail then buttons, and footers show actor, description,
        // comment, related, in the order they are added.
        addHeaderView(thumbnailView, null, false);
        addHeaderView(buttonLayout, null, false);
        addFooterView(actorView, null, false);
        addFooterView(descView, null, false);
        addFooterView(commentView, null, false);
        addFooterView(relativeView, null, false);
    }

    @Override
    public void setDetail(DetailEntity detail) {
        // The footer image is hidden before the list data is set.
        footerImage.setVisibility(View.GONE);
        setData(detail, true);
        // The related section is not given the detail; it is filled only through
        // setRelativeSpecial.
        thumbnailView.setDetail(detail);
        descView.setDetail(detail);
        actorView.setDetail(detail);
        // The comment section only stores the source id and name here, for its "more" link.
        commentView.setDetail(detail);
    }

    @Override
    public void setDetail(ActorDetailEntity detail) {
        actorView.setDetail(detail);
    }

    @Override
    public void setImage(ActorBriefEntity entity) {
        // Fills pictures into actor items that setDetail created, so it must follow setDetail.
        actorView.setImage(entity);
    }

    @Override
    public PlayAddressAdapter setSimpleAdapter() {
        mAdapter = new PlayAddressAdapter(getContext(), 0, 0, falseList) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row when one is given and inflates a new one only when none
                // is.
                View v = convertView;
                if (v == null) {
                    v = View.inflate(getContext(), R.layout.program_detail_video_list_item, null);
                }
                // The listener is replaced on every bind so that a recycled row plays its current
                // position, not the one it showed before.
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickToPlay(position);
                    }
                });
                TextView name = (TextView) v.findViewById(R.id.play_address_name);
                PagerView.IPagerAble url = getItem(position);
                String urlName = url.getName();
                // Type "2" gets the "预告：" (trailer) prefix and "3" gets "花絮：" (extras), with the
                // program name used when the entry has no name. For any other type the text is
                // left untouched, so a recycled row keeps its earlier label.
                if (url.getVideoType().equals("2")) {
                    name.setText("预告：" + urlName);
                    if (TextUtils.isEmpty(urlName)) {
                        name.setText("预告：" + mdetail.getName());
                    }
                } else if (url.getVideoType().equals("3")) {
                    name.setText("花絮：" + urlName);
                    if (TextUtils.isEmpty(urlName)) {
                        name.setText("花絮：" + mdetail.getName());
                    }
                }

                ImageView iView = (ImageView) v.findViewById(R.id.last_watched);
                // The marker needs both the site and the URL to match. For example, last watched
                // site "a" with URL "u1" marks the row whose URL is "u1" only while the current
                // site is also "a".
                if (mLastSourceSite.equals(mSourceSite) && mLastUrl.equals(url.getUrl())) {
                    iView.setVisibility(View.VISIBLE);
                } else {
                    iView.setVisibility(View.INVISIBLE);
                }
                View isNewView = v.findViewById(R.id.icon_new);
                // Visibility is set in both branches so that recycled rows do not keep a stale
                // marker.
                if (url.isNew()) {
                    isNewView.setVisibility(View.VISIBLE);
                } else {
                    isNewView.setVisibility(View.INVISIBLE);
                }
                return v;
            }
        };

        return mAdapter;
    }

    @Override
    public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
        // Only the thumbnail section receives the source-site listener.
        thumbnailView.setOnSourceSiteChangedListener(listener);
    }

    @Override
    public void setLastWatchVideo(String sourceSite, String url) {
        // Null becomes "", so the equals calls in getView have a non-null receiver once this has
        // run.
        mLastSourceSite = sourceSite == null ? "" : sourceSite;
        mLastUrl = url == null ? "" : url;
    }

    @Override
    public void setComment(DoubanCommentEntity entity) {
        commentView.setComment(entity);
    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity entity) {
        relativeView.setRelativeSpecial(entity);
    }

    @Override
    public void onResumeDo() {
        // Only the thumbnail section is told about resume.
        thumbnailView.onResumeDo();
    }

}
