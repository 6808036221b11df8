/*
 * Room data access for cached offline game packages keyed by game app id, with each row holding
 * indexUrl, folder and extra. The constructor builds insertion, deletion and update adapters plus
 * a shared update statement, each binding parameters by position, with every SQL text taken from
 * StringDecoder. The reads acquire a pooled RoomSQLiteQuery, map cursor columns by name, and
 * release both cursor and query in finally. Every write asserts it is not inside a suspending
 * transaction, then runs in its own transaction that commits only when the statement finishes
 * without throwing.
 */
package com.app;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CacheEntryDao extends GameOfflinePackageDao {
    /**
     * All adapters and queries run against this one database, so they share its transactions.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<GameOfflinePackageEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity> updateAdapter;
    private final SharedSQLiteStatement updateIndexStatement;

    public CacheEntryDao(RoomDatabase database) {
        this.database = database;
        // Binds the four columns in the order gameAppId, indexUrl, folder, extra; a null field is
        // bound as SQL NULL and is not skipped.
        this.insertionAdapter = new EntityInsertionAdapter<GameOfflinePackageEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GameOfflinePackageEntity entity) {
                if (entity.getGameAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGameAppId());
                }
                if (entity.getIndexUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIndexUrl());
                }
                if (entity.getFolder() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFolder());
                }
                if (entity.getExtra() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getExtra());
                }
            }

            @Override
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // Only the key is bound here, so a delete matches the row by gameAppId alone.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GameOfflinePackageEntity entity) {
                if (entity.getGameAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGameAppId());
                }
            }

            @Override
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // Positions 1 to 4 carry the new column values in the same order as the insert.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<GameOfflinePackageEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GameOfflinePackageEntity entity) {
                if (entity.getGameAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGameAppId());
                }
                if (entity.getIndexUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIndexUrl());
                }
                if (entity.getFolder() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFolder());
                }
                if (entity.getExtra() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getExtra());
                }
                // the key is bound again for the WHERE clause
                if (entity.getGameAppId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getGameAppId());
                }
            }

            @Override
            public String createQuery() {
                return StringDecoder.decode("");
            }
        };
        // One compiled statement is shared; callers must acquire it and release it when done so
        // that the next acquire can reuse it.
        this.updateIndexStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                StringDecoder.decode("");
                return StringDecoder.decode("");
            }
        };
    }

    @Override
    public List<GameOfflinePackageEntity> queryAll() {
        StringDecoder.decode("");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 0);
        // Room rejects a blocking query made on a thread that holds a suspending transaction; this
        // checks for that before the cursor opens.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<GameOfflinePackageEntity> result;
        try {
            // Column positions are looked up once by name before the loop, and a missing column
            // throws instead of reading the wrong field.
            int gameAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int indexUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int folderIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            // The list is pre-sized to the row count; an empty table yields an empty list, never
            // null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String gameAppId = cursor.getString(gameAppIdIndex);
                String indexUrl = cursor.getString(indexUrlIndex);
                String folder = cursor.getString(folderIndex);
                String extra = cursor.getString(extraIndex);
                result.add(new GameOfflinePackageEntity(gameAppId, indexUrl, folder, extra));
            }
        } finally {
            // Closing the cursor and releasing the query happen even when mapping throws, which
            // returns the query object to Room's pool.
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public GameOfflinePackageEntity queryByGameAppId(String gameAppId) {
        StringDecoder.decode("");
        // One argument slot is reserved for the id, and a null id is bound as NULL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decode(""), 1);
        if (gameAppId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, gameAppId);
        }
        database.assertNotSuspendingTransaction();
        GameOfflinePackageEntity entity = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int gameAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int indexUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int folderIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decode(""));
            // Only the first row is read; when nothing matches, the method returns null.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(gameAppIdIndex);
                String indexUrl = cursor.getString(indexUrlIndex);
                String folder = cursor.getString(folderIndex);
                String extra = cursor.getString(extraIndex);
                entity = new GameOfflinePackageEntity(id, indexUrl, folder, extra);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entity;
    }

    @Override
    public void updateIndexUrlAndFolder(String gameAppId, String indexUrl, String folder) {
        database.assertNotSuspendingTransaction();
        // Bind order is indexUrl at 1, folder at 2, and the key gameAppId at 3, which matches the
        // parameter order of the shared statement.
        SupportSQLiteStatement statement = updateIndexStatement.acquire();
        if (indexUrl == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, indexUrl);
        }
        if (folder == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, folder);
        }
        if (gameAppId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, gameAppId);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Marked successful only after the update has run, so an exception makes
            // endTransaction roll it back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing in finally hands the shared statement back even on failure; skipping it
            // would keep it from being reused.
            updateIndexStatement.release(statement);
        }
    }

    @Override
    public void delete(GameOfflinePackageEntity commonCacheEntryEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The deletion adapter binds only gameAppId, so other fields of the entity have no
            // effect on which row goes.
            deletionAdapter.handle(commonCacheEntryEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insert(GameOfflinePackageEntity commonCacheEntryEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long rowId;
        try {
            // Returns the row id that the insertion adapter reports for the new row.
            rowId = insertionAdapter.insertAndReturnId(commonCacheEntryEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public int update(GameOfflinePackageEntity... commonCacheEntryEntityArr) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int updated;
        try {
            // All entities are updated within one transaction, so a failure rolls back every
            // entity in the batch, and the count returned is what handleMultiple reports for the
            // whole batch.
            updated = updateAdapter.handleMultiple(commonCacheEntryEntityArr);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return updated;
    }
}
