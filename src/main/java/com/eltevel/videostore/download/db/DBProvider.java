/*
 * Persists download tasks in one SQLite table through DownloadDBHelper, mapping each
 * DownloadEntity to a row identified by its sourceType and sourceId pair. Writes go through
 * toContentValues. Every read passes its Cursor through readCursor, which rebuilds the program
 * object from the serialized entity blob and then overlays progress, state and position from their
 * own columns. All public instance methods are synchronized on the provider, so calls through one
 * instance never run at the same time against the shared helper.
 */
package com.eltevel.videostore.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.eltevel.videostore.download.entity.IDownloadEntity.DownloadItem;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DBProvider {
    /**
     * Identifies a task's row for update, delete and lookup; getDownloadSelectionString fills its
     * two placeholders in this order.
     */
    public final static String DOWNLOAD_SELECTION = "sourceType = ? and sourceId = ?";
    /**
     * Owned by this provider; each method asks it for a database handle on every call.
     */
    private DownloadDBHelper mManager = null;

    public DBProvider(Context context) {
        mManager = new DownloadDBHelper(context);
    }

    /**
     * Writes the values from toContentValues onto the rows whose sourceType and sourceId match the
     * task, and returns how many rows changed, so 0 means no stored row matched.
     */
    public synchronized int update(DownloadEntity task) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        int error = db.update(DownloadDBHelper.DB_TABLE_NAME, task.toContentValues(),
                DOWNLOAD_SELECTION, getDownloadSelectionString(task));
        return error;
    }

    /**
     * Adds a row without looking for an existing one, so nothing here stops two rows for the same
     * source pair; has can be checked first. Returns the new row id, or -1 when SQLite rejects the
     * row.
     */
    public synchronized long insert(DownloadEntity task) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        return db.insert(DownloadDBHelper.DB_TABLE_NAME, null,
                task.toContentValues());
    }

    public synchronized List<DownloadEntity> queryAll() {
        return query(-1);
    }

    /**
     * Returns tasks whose state column equals state, or every task when state is -1; for example
     * query(DownloadState.WAITING) binds the argument "1".
     */
    public synchronized List<DownloadEntity> query(int state) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        String selection = DownloadItem.STATE + " = ?";
        String[] selectionArgs = new String[]{"" + state};
        // -1 selects every row regardless of state
        if (state == -1) {
            selection = null;
            selectionArgs = null;
        }
        Cursor cursor = db.query(DownloadDBHelper.DB_TABLE_NAME, null, selection, selectionArgs,
                null, null, null);
        // readCursor consumes the cursor to its end, and only then is the cursor closed.
        ArrayList<DownloadEntity> loadEntits = readCursor(cursor);
        cursor.close();
        // A failure to close is only logged, so the list already read is still returned.
        try {
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return loadEntits;
    }

    /**
     * The order must match DOWNLOAD_SELECTION: type first, then id, both as decimal strings. For
     * example, type 3 and id 120 give {"3", "120"}.
     */
    public static String[] getDownloadSelectionString(ProgramEntity entity) {
        return new String[]{"" + entity.getSourceType(), "" + entity.getSourceId()};
    }

    /**
     * Runs a DISTINCT query on the entity's source pair and returns the first rebuilt entity, or
     * null when no row matches or its blob could not be read.
     */
    public synchronized DownloadEntity queryPackage(DownloadEntity entity) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        Cursor cursor = db.query(true, DownloadDBHelper.DB_TABLE_NAME,
                null, DOWNLOAD_SELECTION, getDownloadSelectionString(entity),
                null, null, null, null);
        ArrayList<DownloadEntity> loadEntits = readCursor(cursor);
        cursor.close();
        if (loadEntits != null && loadEntits.size() > 0) {
            return loadEntits.get(0);
        }
        return null;
    }

    /**
     * Builds one "state = ?" term per entry, joined by or, so {"1", "2"} yields "state = ? or
     * state = ?". The states are bound as given and should be decimal strings of DownloadState
     * values.
     */
    public synchronized List<DownloadEntity> queryWithStates(String[] states) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        String selection = DownloadItem.STATE + " = ?";
        for (int i = 0; i < states.length - 1; i++) {
            selection += " or " + DownloadItem.STATE + " = ?";
        }
        Cursor cursor = db.query(DownloadDBHelper.DB_TABLE_NAME, null, selection,
                states, null, null, null);
        ArrayList<DownloadEntity> loadEntits = readCursor(cursor);
        cursor.close();
        db.close();
        return loadEntits;
    }

    /**
     * Returns the first row query returns for that state, or null if there is none. No ORDER BY is
     * given, so SQLite decides which row comes first.
     */
    public synchronized DownloadEntity queryFirst(int state) {
        List<DownloadEntity> tasks = query(state);
        if (tasks != null && tasks.size() > 0) {
            return tasks.get(0);
        }
        return null;
    }

    /**
     * Reads the current row's entity blob and rebuilds the program through
     * ProgramEntity.createFromBytes; a corrupt blob surfaces as one of the declared exceptions.
     */
    private ProgramEntity getProgramFromDb(Cursor cursor) throws StreamCorruptedException,
            IOException, ClassNotFoundException {
        int len = cursor.getBlob(cursor.getColumnIndex(DownloadItem.ENTITY)).length;
        byte[] bs = new byte[len];
        byte[] datas = cursor.getBlob(cursor.getColumnIndex(DownloadItem.ENTITY));
        ProgramEntity entity = new ProgramEntity();
        entity.createFromBytes(datas);
        return entity;
    }

    /**
     * Walks the cursor from its current position to the end, turning each row into a
     * DownloadEntity. Any deserialization exception stops the walk, and the rows built so far are
     * returned; the result is never null.
     */
    private ArrayList<DownloadEntity> readCursor(Cursor cursor) {
        ArrayList<DownloadEntity> loadEntits = new ArrayList<DownloadEntity>();

        try {
            while (cursor.moveToNext()) {
                DownloadEntity entity = new DownloadEntity();
                // Program fields come from the blob first. Progress, state and position are set
                // afterwards, so the column values win over any that the blob carries.
                entity.fill(getProgramFromDb(cursor));
                entity.setmProgress(cursor.getInt(cursor.getColumnIndex(DownloadItem.PROGRESS)));
                entity.setmDownloadState(cursor.getInt(cursor.getColumnIndex(DownloadItem.STATE)));
                entity.setmPosition(cursor.getInt(cursor.getColumnIndex(DownloadItem.POSITION)));
                loadEntits.add(entity);
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return loadEntits;
    }

    /**
     * Removes every row for the task's source pair and returns how many were removed.
     */
    public synchronized int delete(DownloadEntity task) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        return db.delete(DownloadDBHelper.DB_TABLE_NAME,
                DOWNLOAD_SELECTION, getDownloadSelectionString(task));
    }

    /**
     * Uses the same OR-joined selection as queryWithStates and returns the number of rows removed.
     */
    public synchronized int deleteWithStates(String[] states) {
        SQLiteDatabase db = mManager.getReadableDatabase();
        String selection = DownloadItem.STATE + " = ?";
        for (int i = 0; i < states.length - 1; i++) {
            selection += " or " + DownloadItem.STATE + " = ?";
        }
        return db.delete(DownloadDBHelper.DB_TABLE_NAME, selection,
                states);
    }

    /**
     * Empties the table but keeps its schema.
     */
    public synchronized int deleteAll() {
        SQLiteDatabase db = mManager.getReadableDatabase();
        return db.delete(DownloadDBHelper.DB_TABLE_NAME, null,
                null);
    }

    /**
     * True when a row with the same sourceType and sourceId exists; a row whose blob fails to
     * deserialize counts as absent.
     */
    public synchronized boolean has(DownloadEntity task) {
        DownloadEntity downloadEntity = queryPackage(task);
        return downloadEntity != null ? true : false;
    }
}
