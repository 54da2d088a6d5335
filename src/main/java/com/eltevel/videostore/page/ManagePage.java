/*
 * A view component that shows three grids: finished installs, collected programs, and tasks still
 * in progress. It lets the user open, pause, resume, retry or delete those entries. setAdapter
 * loads the lists from DownloadManager and the tbl_collection provider, then builds one adapter
 * per grid and updates the empty placeholders and the two buttons; handle calls it for messages of
 * category 1 with code 270 or 1000. The listeners set up in init pass each action to
 * DownloadManager, PackageChecker or the message dispatcher, then change the adapter locally and
 * run checkVisibility and refreshButton again. They read grid adapters without null checks, so
 * setAdapter must run first. While the component is attached to a window, a broadcast receiver
 * redraws the in-progress grid on every progress intent.
 */
package com.eltevel.videostore.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.ManageImageView;

import java.util.List;

public class ManagePage extends BaseComponent implements MsgHandler {
    private static final String TAG = ManagePage.class.getSimpleName();

    /**
     * The one- and two-argument constructors both end here, with null attrs and defStyle 0, so
     * init runs once for each instance whichever constructor is used.
     */
    public ManagePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ManagePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagePage(Context context) {
        this(context, null);
    }

    /**
     * This is the value View.inflate returns with this component as root, so the manage_view
     * layout hangs under this component and every child lookup goes through it.
     */
    private View contentView;

    private GridView installedGrid;
    private GridView collectedGrid;

    private GridView installingGrid;
    private Button clearAllBtn;
    private Button pauseAllBtn;


    private void init() {
        contentView = inflate(getContext(), R.layout.manage_view, this);
        installedGrid = (GridView) contentView.findViewById(R.id.manage_grid_installed);
        collectedGrid = (GridView) contentView.findViewById(R.id.manage_grid_collected);
        installingGrid = (GridView) contentView.findViewById(R.id.manage_grid_installing);

        clearAllBtn = (Button) contentView.findViewById(R.id.btn_remove_all);
        // Confirming this dialog removes every task in the in-progress grid; cancelling does
        // nothing.
        clearAllBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // delete all downloads
                new AlertDialog.Builder(getContext()).setTitle("\u63d0\u793a").setMessage(R.string.warn_delete_all_task)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The manager drops the tasks first, then the adapter is emptied so
                            // the grid matches without a reload. checkVisibility runs after the
                            // clear so the in-progress count it reads is 0 and that grid's
                            // placeholder shows.
                            DownloadManager.getInstance().removeUninstalledApk(getContext());
                            ArrayAdapter<DownloadEntity> adapter = (ArrayAdapter<DownloadEntity>) installingGrid
                                .getAdapter();
                            adapter.clear();
                            checkVisibility(installedGrid.getAdapter().getCount(), collectedGrid.getAdapter()
                                .getCount(), installingGrid.getAdapter().getCount());

                            // The static flag on the application class is reset because no task is
                            // left to run.
                            VSApplication.isAsyncDownloadRunning = false;
                            // With an empty grid, refreshButton disables both buttons and puts
                            // back the pause_all label.
                            refreshButton();
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).create().show();
            }
        });
        // The label of this button is its only state. refreshButton sets it to continue_all or
        // pause_all, and the click handler compares the current text with the continue_all string
        // to choose a direction, so both must use the same resource.
        pauseAllBtn = (Button) contentView.findViewById(R.id.btn_pause_all);
        pauseAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pause or continue all downloads
                DownloadingPackageAdapter adapter = (DownloadingPackageAdapter) installingGrid.getAdapter();
                if (adapter != null) {

                    if (pauseAllBtn.getText().toString()
                        .equals(ManagePage.this.getContext().getResources().getString(R.string.continue_all))) {
                        // Resuming calls continuePausedDownload on every item, whatever its state,
                        // then starts installNext. The cast requires the hosting context to be an
                        // Activity.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            DownloadEntity entity = adapter.getItem(i);
                            DownloadManager.getInstance().continuePausedDownload(entity);
                        }
                        DownloadManager.getInstance().installNext((Activity) getContext(), false);
                    } else {
                        // shouldLastPauseEntity keeps the last item found in state 2. Every item
                        // in any other state is paused inside the loop.
                        DownloadEntity shouldLastPauseEntity = null;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            DownloadEntity entity = adapter.getItem(i);
                            if (entity.getmDownloadState() != 2) {
                                DownloadManager.getInstance().pauseDownload(entity);
                            } else {
                                // the downloading task is paused last
                                shouldLastPauseEntity = entity;
                            }
                        }
                        if (null != shouldLastPauseEntity)
                            DownloadManager.getInstance().pauseDownload(shouldLastPauseEntity);
                        VSApplication.isAsyncDownloadRunning = false;
                    }
                    // refreshButton recomputes the label from the states just changed, and the
                    // adapter is then redrawn so each cover shows its new state.
                    refreshButton();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }

        });
        // A tap toggles the task. Any state other than 4, 8 or 16 is paused. State 16 goes to
        // ReDownload, and states 4 and 8 go to downloadOrInstallOrLaunch. For example, an item in
        // state 2 is paused, while an item in state 4 is started again.
        installingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final DownloadingPackageAdapter adapter = (DownloadingPackageAdapter) installingGrid.getAdapter();

                final DownloadEntity curEntity = adapter.getItem(position);

                if (null != curEntity //
                    && !(curEntity.getmDownloadState() == 4 //
                                         || curEntity.getmDownloadState() == 8 || curEntity
                        .getmDownloadState() == 16)) {
                    Log.d("AsyncDownloadTask1", "paused" + curEntity.getProgramName() + " with progress"
                                                + curEntity.getmProgress());
                    DownloadManager.getInstance().pauseDownload(curEntity);
                } else {
                    if (null != curEntity)
                        Log.d("AsyncDownloadTask1", "continued" + curEntity.getProgramName() + " with progress"
                                                    + curEntity.getmProgress());
                    if (curEntity.getmDownloadState() == 16) {
                        DownloadManager.getInstance().ReDownload((Activity) getContext(), curEntity,
                            new AndroidUtils.OnAPKMissCancleClickListener() {
                                @Override
                                public void onApkMiss(final DownloadEntity entity) {
                                    // When the APK is missing after a retry, the grid is only
                                    // redrawn and the entry stays in the list.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    } else {
                        DownloadManager.getInstance().downloadOrInstallOrLaunch((Activity) getContext(),
                            ManagePage.this, curEntity,new AndroidUtils.OnAPKMissCancleClickListener() {
                                @Override
                                public void onApkMiss(final DownloadEntity entity) {
                                    // The adapter is fetched again from the grid when the callback
                                    // runs, and the entity the callback reports is removed from
                                    // it.
                                    DownloadingPackageAdapter adapter = (DownloadingPackageAdapter) installingGrid
                                        .getAdapter();
                                    adapter.remove(entity);
                                }
                            }, false);
                    }

                }
                ((DownloadingPackageAdapter) installingGrid.getAdapter()).updateProgress(curEntity.getSourceType(),
                    curEntity.getSourceId(), curEntity.getmProgress(), curEntity.getmDownloadState());
                // The label is recomputed after the state change above, so the pause-all button
                // matches the tapped item.
                refreshButton();
            }
        });
        // The tag is the DownloadEntity that InstalledPackageAdapter.getView stored. Here the
        // tapped view is passed as the second argument, where the in-progress grid passes this
        // component, and no missing-APK callback is given.
        installedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (v.getTag() != null) {
                    DownloadEntity entity = (DownloadEntity) v.getTag();
                    DownloadManager.getInstance().downloadOrInstallOrLaunch(((Activity) getContext()), v, entity,null, false);

                }
            }
        });

        // The tag is the ProgramEntity that ColletedPackageAdapter.getView stored. It is opened in
        // the detail screen with the flag true.
        collectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (v.getTag() != null) {
                    ProgramEntity table = (ProgramEntity) v.getTag();
                    if (table != null) {

                        AndroidUtils.sendProgramToDetail(getContext(), table, true);
                    }
                }
            }
        });

        // A long press opens a menu built from R.array.installed_menu. Entry 0 opens the detail
        // screen, and any other entry asks for confirmation before removal. It returns true only
        // when the view has an entity tag, so the press is consumed; otherwise false lets the
        // normal click handling go on.
        installedGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                final DownloadEntity entity = (DownloadEntity) view.getTag();
                if (null != entity) {

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ManagePage.this.getContext(),
                        android.R.layout.select_dialog_item, getResources().getStringArray(R.array.installed_menu));
                    new AlertDialog.Builder(ManagePage.this.getContext()).setAdapter(adapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    if (null != entity)
                                        AndroidUtils.sendProgramToDetail(getContext(), entity, true);
                                } else {
                                    new AlertDialog.Builder(ManagePage.this.getContext()).setTitle("\u63d0\u793a")
                                        .setMessage(R.string.warn_delete_app)
                                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The message carries category 1, code 290 and the
                                                // package name PackageChecker finds for the entry's
                                                // source type and id, each turned into a string. It
                                                // is sent through the dispatcher's rootHandle with
                                                // this component as the handler.
                                                Msg msg = new Msg(1,
                                                    290, PackageChecker.getInstance(
                                                        ManagePage.this.getContext()).getPackageName(
                                                        entity.getSourceType() + "", entity.getSourceId() + ""));
                                                MsgDispatcher.getInstance().rootHandle(ManagePage.this, msg);
                                            }
                                        }).setNegativeButton("\u53d6\u6d88", null).create().show();
                                }
                            }
                        }).create().show();
                    return true;
                }
                return false;
            }
        });

        // Confirming deletes the program from tbl_collection and then removes it from the adapter.
        // That order keeps the count read by checkVisibility equal to the rows that remain.
        collectedGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                final ProgramEntity entity = (ProgramEntity) view.getTag();
                if (null != entity) {
                    new AlertDialog.Builder(ManagePage.this.getContext()).setTitle("\u63d0\u793a")
                        .setMessage(R.string.warn_delete_collection)
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ProviderImplEx.getInstance("tbl_collection").deleteProgram(entity);
                                ColletedPackageAdapter adapter = (ColletedPackageAdapter) collectedGrid.getAdapter();
                                adapter.remove(entity);
                                checkVisibility(installedGrid.getAdapter().getCount(), collectedGrid.getAdapter()
                                    .getCount(), installingGrid.getAdapter().getCount());
                            }
                        }).setNegativeButton("\u53d6\u6d88", null).create().show();
                    return true;
                }
                return false;
            }
        });

        // This handler always returns true, so a long press on an in-progress item never falls
        // through to the tap toggle, even when the dialog is cancelled.
        installingGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                final DownloadEntity entity = (DownloadEntity) view.getTag();

                // FIXME: check downloading, pending, launch status before
                // delete!
                new AlertDialog.Builder(ManagePage.this.getContext()).setTitle("\u63d0\u793a").setMessage(R.string.warn_delete_task)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteATask(entity);
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).create().show();

                return true;
            }
        });
    }

    /**
     * The manager deletes the task with the flag true. The entry is then removed from the adapter
     * before refreshButton and checkVisibility read the grid counts, so both see the smaller list.
     */
    private void deleteATask(final DownloadEntity entity) {
        DownloadManager.getInstance().deleteATask(getContext(), entity, true);
        DownloadingPackageAdapter adapter = (DownloadingPackageAdapter) installingGrid.getAdapter();
        adapter.remove(entity);
        refreshButton();
        checkVisibility(installedGrid.getAdapter().getCount(), collectedGrid.getAdapter().getCount(), installingGrid
            .getAdapter().getCount());
    }

    /**
     * It accepts the same category and code pair that handle acts on, so every message this
     * returns true for is handled by reloading the adapters.
     */
    @Override
    public boolean canHandle(IMsg msg) {

        return msg.getCategory() == 1
               && (msg.getCode() == 270 || msg.getCode() == 1000);
    }

    /**
     * This is the intent action the receiver is registered for in onAttachedToWindow; progress
     * broadcasts must use it to reach this page.
     */
    private static final String MSG_DOWNLOAD_UPATE = "com.eltevel.videostore";

    /**
     * Missing extras default to 0 for the ids and -1 for progress and state. Whatever arrives, the
     * result is a redraw of the in-progress grid through updateProgress.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int sourceType = intent.getIntExtra("sourceId", 0);
                int sourceId = intent.getIntExtra("sourceType", 0);
                int progress = intent.getIntExtra("progress", -1);
                int state = intent.getIntExtra("state", -1);
                String name = intent.getStringExtra("source_name");
                Log.d(getClass().getSimpleName(), "ui received " + name + "with progress=" + progress + " state="
                                                  + state);
                // The adapter is null until setAdapter has run, so a broadcast that arrives before
                // then is ignored.
                DownloadingPackageAdapter adapter = ((DownloadingPackageAdapter) installingGrid.getAdapter());
                if (adapter != null) {
                    adapter.updateProgress(sourceType, sourceId, progress, state);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the receiver active only while
        // the page is in a window; a second attach registers it again.
        getContext().registerReceiver(receiver, new IntentFilter(MSG_DOWNLOAD_UPATE));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is caught and logged so that detaching never fails.
        try {
            getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            TudouLog.e(TAG, "IllegalArgumentException", e);
        }
    }

    /**
     * Builds the in-progress grid cells. Each cell shows the cover with a progress overlay and a
     * label chosen by the download state, and its tag holds the entity that the click and
     * long-click listeners read.
     */
    public class DownloadingPackageAdapter extends ArrayAdapter<DownloadEntity> {

        private ImageWorkWrapper mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(), 0, -1);

        public DownloadingPackageAdapter(Context context, int resource, int textViewResourceId,
                                         List<DownloadEntity> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, so every field set below must be reset on each bind.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.manage_item_view_downloading, null);

            }
            DownloadEntity entity = getItem(position);
            ManageImageView iv = (ManageImageView) convertView.findViewById(R.id.manage_item_cover);
            // The overlay gets both the state and the progress, so one custom view draws either a
            // progress bar or a state badge.
            iv.setCurrentProgress(entity.getmDownloadState(), entity.getmProgress());

            mImageWorkWrapper.loadImage(entity.getCoverUrl(), iv, R.drawable.doubao_bg, ImageView.ScaleType.FIT_XY);

            TextView tvName = (TextView) convertView.findViewById(R.id.manage_item_name);
            // Gray is set on every bind because a recycled cell may still have the dark color of a
            // state 8 item.
            tvName.setTextColor(Color.GRAY);
            // State 8 shows the program name in near-black. States 1, 4, 2 and 16 show the
            // waiting, click2download, downloading and click2retry strings in gray.
            if (entity.getmDownloadState() == 8) {
                tvName.setText(entity.getProgramName());
                tvName.setTextColor(0xFF121212);
            } else if (entity.getmDownloadState() == 1) {
                tvName.setText(R.string.waiting);
            } else if (entity.getmDownloadState() == 4) {
                tvName.setText(R.string.click2download);
            } else if (entity.getmDownloadState() == 2) {
                tvName.setText(R.string.downloading);
            } else if (entity.getmDownloadState() == 16) {
                tvName.setText(R.string.click2retry);
            }

            // The tag is what the in-progress grid's long-click listener casts to a
            // DownloadEntity.
            convertView.setTag(entity);
            return convertView;
        }

        public void updateProgress(int sourceType, int sourceId, int progress, int state) {
            // only redraws the list; the parameters are not used
            notifyDataSetChanged();
        }
    }

    /**
     * Builds cells for collected programs using the installed-item layout. A badge shows how many
     * plays the default source gained between its old and new site data.
     */
    public class ColletedPackageAdapter extends ArrayAdapter<ProgramEntity> {

        private ImageWorkWrapper mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(), 0, -1);

        public ColletedPackageAdapter(Context context, int resource, int textViewResourceId,
                                      List<ProgramEntity> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.manage_item_view_installed, null);
            }
            ProgramEntity entity = getItem(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.manage_item_cover);
            mImageWorkWrapper.loadImage(entity.getCoverUrl(), iv, R.drawable.doubao_bg, ImageView.ScaleType.FIT_XY);

            TextView tvName = (TextView) convertView.findViewById(R.id.manage_item_name);
            tvName.setText(entity.getProgramName());

            ProgramHistoryEntity history = entity.getDefaultSourceEntity();
            // The badge is hidden first so a recycled cell does not keep another program's count.
            // It stays hidden when the history or either site record is null.
            convertView.findViewById(R.id.manage_item_installed_new_count).setVisibility(View.INVISIBLE);
            if (history != null) {

                SourceSiteEntity newSource = history.getNewSiteData();
                SourceSiteEntity oldSource = history.getOldSiteData();
                if (newSource != null && oldSource != null) {
                    // diff is the new playCount minus the old one. For example, 3 shows "3" at a
                    // width of 1 em, 15 shows "10+" at 2 ems, and 0 or less hides the badge.
                    int diff = newSource.playCount - oldSource.playCount;
                    if (diff > 0) {
                        String number = "";
                        if (diff < 11) {
                            number = diff + "";
                        } else {
                            number = "10+";
                        }
                        TextView tvNumber = (TextView) convertView.findViewById(R.id.manage_item_installed_new_count);
                        if (diff < 11) {
                            tvNumber.setEms(1);
                        } else {
                            tvNumber.setEms(2);
                        }
                        tvNumber.setText(number);
                        tvNumber.setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.manage_item_installed_new_count).setVisibility(View.INVISIBLE);
                    }
                }
            }
            convertView.setTag(entity);
            return convertView;
        }
    }

    /**
     * Builds cells for installed entries. The shared badge view shows only when the entity reports
     * a newer version for this context.
     */
    public class InstalledPackageAdapter extends ArrayAdapter<DownloadEntity> {

        private ImageWorkWrapper mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(), 0, -1);

        public InstalledPackageAdapter(Context context, int resource, int textViewResourceId,
                                       List<DownloadEntity> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.manage_item_view_installed, null);
            }

            DownloadEntity entity = getItem(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.manage_item_cover);

            mImageWorkWrapper.loadImage(entity.getCoverUrl(), iv, R.drawable.doubao_bg, ImageView.ScaleType.FIT_XY);

            TextView tvName = (TextView) convertView.findViewById(R.id.manage_item_name);
            tvName.setText(entity.getProgramName());

            // The badge visibility is set in both branches because cells are recycled between
            // entries.
            if (entity.hasNewVersion(getContext())) {
                convertView.findViewById(R.id.manage_item_installed_new_count).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.manage_item_installed_new_count).setVisibility(View.INVISIBLE);
            }
            convertView.setTag(entity);
            return convertView;
        }
    }

    /**
     * Entries in states 32 or 8 are first passed to isPackageInstall one by one, and its return
     * value is not read here. The three lists are then loaded, counted for the placeholders, and
     * wrapped in new adapters, so each call replaces all three adapters. refreshButton comes last
     * because it reads the new in-progress adapter.
     */
    public void setAdapter() {

        List<DownloadEntity> datas = DownloadManager.getInstance().getEntity(
            DownloadManager.getInstance().getAllDatas(), new int[]{32, 8});
        if (datas != null && datas.size() > 0) {
            for (DownloadEntity dda : datas) {
                PackageChecker.getInstance(getContext()).isPackageInstall(dda);
            }
        }

        List<DownloadEntity> installedDatas = DownloadManager.getInstance().getInstalledDatas();
        List<DownloadEntity> installingDatas = DownloadManager.getInstance().getDownloadingDatas();
        List<ProgramEntity> collectedDatas = ProviderImplEx.getInstance("tbl_collection").queryProgram();

        // The sizes come from the raw lists, with null counted as 0, because on the first call the
        // grids have no adapters yet to ask.
        checkVisibility(installedDatas != null ? installedDatas.size() : 0,
            collectedDatas != null ? collectedDatas.size() : 0, installingDatas != null ? installingDatas.size() : 0);

        installedGrid.setAdapter(new InstalledPackageAdapter(getContext(), R.layout.manage_item_view_installed, 0,
            installedDatas));
        collectedGrid.setAdapter(new ColletedPackageAdapter(getContext(), R.layout.manage_item_view_installed, 0,
            collectedDatas));
        installingGrid.setAdapter(new DownloadingPackageAdapter(getContext(), R.layout.manage_item_view_downloading, 0,
            installingDatas));

        refreshButton();
    }

    /**
     * Each grid looks up manage_nodata inside its own parent, so each grid has its own
     * placeholder. A count of 0 shows the placeholder and hides the grid with INVISIBLE, which
     * keeps its space in the layout; any other count does the reverse.
     */
    private void checkVisibility(int installedSize, int collectedSize, int installingSize) {
        if (installedSize == 0) {
            ((ViewGroup) installedGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.VISIBLE);
            installedGrid.setVisibility(View.INVISIBLE);

        } else {
            ((ViewGroup) installedGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.INVISIBLE);
            installedGrid.setVisibility(View.VISIBLE);
        }

        if (installingSize == 0) {
            ((ViewGroup) installingGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.VISIBLE);
            installingGrid.setVisibility(View.INVISIBLE);
        } else {
            ((ViewGroup) installingGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.INVISIBLE);
            installingGrid.setVisibility(View.VISIBLE);
        }

        if (collectedSize == 0) {
            ((ViewGroup) collectedGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.VISIBLE);
            collectedGrid.setVisibility(View.INVISIBLE);
        } else {
            ((ViewGroup) collectedGrid.getParent()).findViewById(R.id.manage_nodata).setVisibility(View.INVISIBLE);
            collectedGrid.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Matching messages cause a full reload and return true. Every other message returns false so
     * the dispatcher can pass it on; the direction argument is not read.
     */
    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean bProcessed = true;

        if (msg.getCategory() == 1
            && (msg.getCode() == 1000 || msg.getCode() == 270)) {
            setAdapter();
        } else {
            bProcessed = false;
        }

        return bProcessed;
    }

    @Override
    public void onError(IMsg errorMsg) {

    }

    /**
     * The label and enabled state come from counting items in state 8 (succN) and state 4
     * (pauseN). If every item is in state 4, or all are in 4 or 8, it shows continue_all enabled;
     * if all are in 8, it shows continue_all disabled; otherwise it shows pause_all enabled. For
     * example, states 4, 8 and 2 give pauseN 1 and succN 1, a sum of 2 against a count of 3, so
     * pause_all is shown.
     */
    private void refreshButton() {
        // The grid reports 0 while it has no adapter, so this branch also covers calls made before
        // setAdapter.
        if (installingGrid.getCount() == 0) {
            pauseAllBtn.setText(R.string.pause_all);
            pauseAllBtn.setEnabled(false);
            clearAllBtn.setEnabled(false);
        } else {
            clearAllBtn.setEnabled(true);
            DownloadingPackageAdapter adapter = ((DownloadingPackageAdapter) installingGrid.getAdapter());

            int pauseN = 0;
            int succN = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getmDownloadState() == 8) {
                    succN = succN + 1;
                } else if (adapter.getItem(i).getmDownloadState() == 4) {
                    pauseN = pauseN + 1;
                }
            }

            if (pauseN == adapter.getCount()) {
                pauseAllBtn.setText(R.string.continue_all);
                pauseAllBtn.setEnabled(true);
            } else if (succN == adapter.getCount()) {
                pauseAllBtn.setText(R.string.continue_all);
                pauseAllBtn.setEnabled(false);
            } else if ((pauseN + succN) == adapter.getCount()) {
                pauseAllBtn.setText(R.string.continue_all);
                pauseAllBtn.setEnabled(true);
            } else {
                pauseAllBtn.setText(R.string.pause_all);
                pauseAllBtn.setEnabled(true);
            }
        }
    }

    /**
     * It returns the same simple class name that TAG holds.
     */
    @Override
    protected String getLogTag() {

        return ManagePage.class.getSimpleName();
    }
}
