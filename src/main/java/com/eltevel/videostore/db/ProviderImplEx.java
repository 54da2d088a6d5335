/*
 * Singleton store for ProgramEntity rows in a collection or history table, used through
 * VSDBPolicy. initInstance builds the one instance with its DBHelper. Each getInstance(table) call
 * then points the shared ProviderWorker at that table, and every later call acts on whichever
 * table was set last, so the table has to be chosen before each use. The public methods only
 * forward to the worker, which builds the queries, converts cursor rows with setProgram and
 * matches a program by source type plus either source id or album id. Inserts and deletes also log
 * analytics events and update the entity's collected flag.
 */
package com.eltevel.videostore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.db.DBHelper;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 针对本项目所开发的数据库方法的管理类
 */
public class ProviderImplEx implements VSDBPolicy {

    private static final String TAG = ProviderImpl.class.getSimpleName();

    private static ProviderImplEx sInstance = null;

    private static final boolean DEBUG = false;

    // Database helper
    private DBHelper mDb;

    private Context ctx;

    /**
     * The worker is created here because it is an inner class that uses mDb and the outer
     * where-clause helpers.
     */
    private ProviderImplEx(Context context) {
        mDb = new DBHelper(context);
        ctx = context;
        worker = new ProviderWorker();
    }

    /**
     * Creates the instance only on the first call; later calls return it unchanged and ignore
     * their context. It must run before getInstance, which dereferences sInstance.
     */
    public static ProviderImplEx initInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new ProviderImplEx(appContext);
        }

        return sInstance;
    }

    /**
     * Changes the table for every holder of the singleton, not just this caller, and returns the
     * same instance each time.
     */
    public static ProviderImplEx getInstance(String table) {
        sInstance.worker.setTable(table);

        return sInstance;
    }

    /**
     * Holds the current table name, and each operation copies it into a local at its start.
     */
    private class ProviderWorker implements VSDBPolicy {
        private String currentTable;

        /**
         * Placeholder site name put into a default history when the program has no source sites.
         */
        public static final String FAKE_SITE = "fake_site";

        public void setTable(String table) {
            currentTable = table;
        }

        /**
         * Returns every row of the current table, or an empty list when there are none.
         */
        public List<ProgramEntity> queryProgram() {
            String table = currentTable;
            SQLiteDatabase db = mDb.getReadableDatabase();

            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            // 历史记录按最近添加时间倒序
            if (table.equals("tbl_history")) {
                orderBy = ProgramColumns.PROGRAM_LAST_PLAYED_TIME + " desc";
            }
            Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

            List<ProgramEntity> ret = new ArrayList<ProgramEntity>();

            ProgramEntity p = null;

            while (c.moveToNext()) {
                p = new ProgramEntity();
                setProgram(c, p);
                ret.add(p);
            }
            if (c != null) {
                c.close();
            }
            return ret;
        }

        /**
         * Makes sure the entity has a default source history. If it has none, one is built from
         * the first source site, or from a FAKE_SITE placeholder when the list is empty. If the
         * existing one is a placeholder, it is dropped and the method recurses once, so a source
         * site that has appeared since then replaces it; with still no sites the second pass
         * builds a fresh placeholder and stops, because history is then null.
         */
        private void createDefaultHistory(ProgramEntity entity) {
            // 找到默认的源站点
            ProgramHistoryEntity history = entity.getDefaultSourceEntity();
            if (history == null) {
                history = new ProgramHistoryEntity();
                SourceSiteEntity defaultSite = null;
                // 没有源站点时使用占位站点
                if (AndroidUtils.isNotEmpty(entity.getSourceSites())) {
                    defaultSite = (SourceSiteEntity) entity.getSourceSites().get(0);
                } else {
                    defaultSite = new SourceSiteEntity();
                    defaultSite.sourceSite = FAKE_SITE;
                }
                history.setNewSiteData(defaultSite);
                entity.setDefaultSourceEntity(history);
            } else if (history != null && history.getNewSiteData().sourceSite.equals(FAKE_SITE)) {
                entity.setDefaultSourceEntity(null);
                createDefaultHistory(entity);
            }
        }

        /**
         * Returns the new row id, or -1 when the program already exists or the insert fails.
         * tbl_collection rows are stored with a synced default history, built by
         * createDefaultHistory if it is missing. tbl_history rows are stamped with the current
         * time in milliseconds. For any other table values stays null.
         */
        public long insertProgram(ProgramEntity entity) {
            String table = currentTable;
            ContentValues values = null;

            if (table.equals("tbl_collection")) {
                ProgramHistoryEntity history = entity.getDefaultSourceEntity();
                if (history != null) {
                    history.sync();
                } else {
                    createDefaultHistory(entity);
                    entity.getDefaultSourceEntity().sync();
                }
                values = entity.toHistoryInsertContentValues();

            } else if (table.equals("tbl_history")) {
                entity.setLastPlayedTime("" + System.currentTimeMillis());
                values = entity.toHistoryInsertContentValues();
            }

            long ret = -1;
            // Existence is checked with shouldMerge false, so the stored row does not overwrite
            // the passed entity. An existing history row is updated, which refreshes its time; an
            // existing collection row is left alone. Both cases return -1.
            if (isProgramExist(entity, false)) {
                if (table.equals("tbl_history")) {
                    updateProgram(entity);
                }

            } else {
                ret = mDb.getWritableDatabase().insert(table, null, values);
                // Only a new collection row marks the entity collected and logs a subscribe event
                // with its name.
                if (ret != -1 && table.equals("tbl_collection")) {

                    entity.setCollected(true);

                    String programName = entity.getProgramName();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("VIDEOSTORE_PROGRAM_NAME", programName);
                    FlurryUtil.logEvent("VIDEOSTORE_ITEM_SUBSCRIBED", params);
                }
            }

            return ret;
        }

        /**
         * Copies the current cursor row into p, field by field.
         */
        private void setProgram(Cursor c, ProgramEntity p) {
            p.setDbId(c.getString(c.getColumnIndex("_id")));

            p.setSourceCode(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_SRCCODE)));
            p.setProgramName(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_NAME)));
            p.setDesc(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_DESC)));
            p.setLastPlayedTime(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_LAST_PLAYED_TIME)));
            p.setCoverUrl(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_IMG)));
            p.setNewCount(c.getInt(c.getColumnIndex(ProgramColumns.PROGRAM_NEWCOUNT)));
            p.setState(c.getInt(c.getColumnIndex(ProgramColumns.PROGRAM_STATE)));
            p.setAlbumId(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_ALBUMID)));
            p.setChannelID(c.getString(c.getColumnIndex(ProgramColumns.PROGRAM_CHANNEL_ID)));
            p.setSourceType(c.getInt(c.getColumnIndex(ProgramColumns.PROGRAM_SRCTYPE)));
            p.setSourceId(c.getInt(c.getColumnIndex(ProgramColumns.PROGRAM_SRCID)));
            p.setSingleVideo(c.getInt(c.getColumnIndex(ProgramColumns.PROGRAM_SINGLE_VIDEO)) == 1);
            // getColumnIndex returns -1 when the table has no history column, and then the
            // entity's default source history is left as it was.
            if (c.getColumnIndex(ProgramColumns.PROGRAM_HISTORY) != -1) {
                ProgramHistoryEntity entity = new ProgramHistoryEntity();
                entity.createFromBytes(c.getBlob(c.getColumnIndex(ProgramColumns.PROGRAM_HISTORY)));

                p.setDefaultSourceEntity(entity);
            }
            // 收藏表中的节目都标记为已收藏
            if (currentTable.equals("tbl_collection")) {
                p.setCollected(true);
            }
        }

        /**
         * Finds the rows that match p. With shouldMerge each match is copied into p itself and p
         * is returned. Without it, each match goes into a new entity and the last one is returned.
         * Null means no match.
         */
        private ProgramEntity queryProgram(ProgramEntity p, boolean shouldMerge) {
            String table = currentTable;
            SQLiteDatabase db = mDb.getReadableDatabase();

            String[] columns = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            boolean distinct = true;

            Cursor c = db.query(distinct, table, columns, makeWhereClause(p), makeWhereParams(p), groupBy, having, orderBy,
                    null);

            ProgramEntity ret = null;

            // On a cursor with no rows isAfterLast is already true, so the else branch handles the
            // no-match case.
            if (!c.isAfterLast()) {
                while (c.moveToNext()) {
                    if (!shouldMerge) {
                        p = new ProgramEntity();
                    }
                    setProgram(c, p);
                    ret = p;
                }
            } else {
                // 查询不到时清掉sourceEntity的newSiteData
                if (shouldMerge) {
                    if (p.getDefaultSourceEntity() != null && p.getDefaultSourceEntity().getNewSiteData() != null) {
                        p.getDefaultSourceEntity().setNewSiteData(null);
                    }
                }
            }

            if (c != null) {
                c.close();
            }

            return ret;
        }

        /**
         * A null program never exists. Otherwise it exists when queryProgram finds at least one
         * matching row, and in merge mode p is updated as a side effect.
         */
        public boolean isProgramExist(ProgramEntity p, boolean shouldMerge) {
            if (p == null) {
                return false;
            }
            ProgramEntity rslt = queryProgram(p, shouldMerge);
            return rslt != null;
        }

        /**
         * Overwrites the matching rows of the current table with the entity's update values and
         * returns how many rows changed, or 0 when none match.
         */
        public int updateProgram(ProgramEntity p) {

            String table = currentTable;
            ContentValues values = p.toRssUpdateContentValues();

            int errorCode = mDb.getWritableDatabase().update(table, values, makeWhereClause(p),
                    makeWhereParams(p));
            return errorCode;
        }

        /**
         * With p null every row of the current table is deleted. When at least one row goes, an
         * unsubscribe event is logged for either table, with the program name or a fixed text for
         * a full clear.
         */
        public int deleteProgram(ProgramEntity p) {
            String table = currentTable;
            int ret = 0;

            if (p != null) {
                ret = mDb.getWritableDatabase().delete(table, makeWhereClause(p), makeWhereParams(p));
            } else {
                ret = mDb.getWritableDatabase().delete(table, null, null);
            }

            if (ret != 0) {
                String programName = p == null ? "All Programs Deleted" : p.getProgramName();

                // 用户取消订阅
                Map<String, String> params = new HashMap<String, String>();
                params.put("VIDEOSTORE_PROGRAM_NAME", programName);
                FlurryUtil.logEvent("VIDEOSTORE_ITEM_UNSUBSCRIBED", params);

                // Only a single-program delete from the collection resets the flag; history
                // deletes and full clears leave it as it is.
                if (p != null && table.equals("tbl_collection")) {
                    // 取消收藏标记
                    p.setCollected(false);
                }
            }

            return ret;
        }

        public int clearPrograms() {
            return deleteProgram(null);
        }
    }

    /**
     * Set once in the constructor, and every public method delegates to it.
     */
    private ProviderWorker worker;

    /**
     * A sourceId of 0 switches matching from srcId to albumId.
     */
    private String makeWhereClause(ProgramEntity p) {
        return p.getSourceId() == 0 ? "srcType=? AND albumId=?" : "srcType=? AND srcId=?";
    }

    /**
     * Takes the same branch as makeWhereClause, so the values line up with the placeholders.
     * Example: type 3 with sourceId 0 and album id "a1" gives ["3", "a1"] for "srcType=? AND
     * albumId=?", while type 3 with sourceId 42 gives ["3", "42"] for "srcType=? AND srcId=?".
     */
    private String[] makeWhereParams(ProgramEntity p) {
        return p.getSourceId() == 0 ? doMakeWhereParams("" + p.getSourceType(), p.getAlbumId()) : doMakeWhereParams(
                p.getSourceType(), p.getSourceId());
    }

    /**
     * Turns both ints into strings, because selection arguments are passed as text.
     */
    private String[] doMakeWhereParams(int sourceType, int sourceId) {
        String[] params = new String[2];
        params[0] = "" + sourceType;
        params[1] = "" + sourceId;
        return params;
    }

    private String[] doMakeWhereParams(String sourceType, String sourceId) {
        String[] params = new String[2];
        params[0] = sourceType;
        params[1] = sourceId;
        return params;
    }

    /**
     * Each forwarding method acts on the table last set through getInstance.
     */
    public long insertProgram(ProgramEntity entity) {
        return worker.insertProgram(entity);
    }

    public List<ProgramEntity> queryProgram() {
        return worker.queryProgram();
    }

    public int deleteProgram(ProgramEntity p) {
        return worker.deleteProgram(p);
    }

    public int clearPrograms() {
        return worker.clearPrograms();
    }

    public boolean isProgramExist(ProgramEntity p, boolean shouldMerge) {
        return worker.isProgramExist(p, shouldMerge);
    }

    public int updateProgram(ProgramEntity p) {
        return worker.updateProgram(p);
    }

}
