/*
 * Implements the Room database for game offline packages. createOpenHelper wires a version-1
 * schema delegate into the configured SQLite open-helper factory, and that delegate creates,
 * drops, validates and opens the table it checks. Once the file is opened, onOpen stores the
 * handle and starts the invalidation tracker that createInvalidationTracker built for that one
 * table name. clearAllTables empties data inside a transaction, and getGameOfflinePackageDao
 * lazily builds one shared DAO bound to this database.
 */
package com.daltatix.yhyyb.game.bussiness.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.CacheEntryDao;
import com.app.GameOfflinePackageDao;
import com.app.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GameBusinessDatabase_Impl
        extends GameBusinessDatabase {
    /**
     * Lazily created DAO. It is volatile so the unlocked read in getGameOfflinePackageDao sees a
     * fully published instance written by another thread.
     */
    private volatile GameOfflinePackageDao gameOfflinePackageDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The delegate's argument is the schema version (1), which RoomOpenHelper compares with
        // the stored version to choose between create, migrate or destructive drop. The two
        // trailing strings are the identity hashes it checks against the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Runs three schema statements in order on a new file. onCreate then notifies the
                // registered callbacks.
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Drops the table, then tells each registered callback about the destructive
                // migration. mCallbacks is null when no callbacks were added.
                db.execSQL(StringDecoder.decode(""));
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stores the handle before initializing the invalidation tracker, because the
                // tracker and later DAO calls go through this database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes full-text sync triggers before a migration. onPostMigrate has nothing to
                // restore.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Expected layout: four non-null columns, one with primary-key position 1 and the
                // rest 0, with no foreign keys and no indices.
                final HashMap<String, TableInfo.Column> _columnsGameOfflinePackageModel = new HashMap<String, TableInfo.Column>(4);
                _columnsGameOfflinePackageModel.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameOfflinePackageModel.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameOfflinePackageModel.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameOfflinePackageModel.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameOfflinePackageModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameOfflinePackageModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameOfflinePackageModel = new TableInfo(StringDecoder.decode(""), _columnsGameOfflinePackageModel, _foreignKeysGameOfflinePackageModel, _indicesGameOfflinePackageModel);
                final TableInfo _existingGameOfflinePackageModel = TableInfo.read(db, StringDecoder.decode(""));
                // Compares the expected layout with what TableInfo.read finds in the file. Any
                // difference fails the open, with both descriptions in the message, instead of
                // running against a mismatched schema.
                if (!_infoGameOfflinePackageModel.equals(_existingGameOfflinePackageModel)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoGameOfflinePackageModel + StringDecoder.decode("") + _existingGameOfflinePackageModel);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder.decode(""), StringDecoder.decode(""));
        // Builds the platform helper from the configuration's context, file name and factory, with
        // the Room callback above driving create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the tracker watches only the single named table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""));
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the statements below run synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The statement runs inside a Room transaction, so a failure leaves the data as it
            // was.
            _db.execSQL(StringDecoder.decode(""));
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a query is run and its cursor closed at once. A further
            // statement runs only when the connection is no longer inside a transaction, for
            // example when clearAllTables was not called from within an outer one.
            _db.query(StringDecoder.decode("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decode(""));
            }
        }
    }

    @Override
    public GameOfflinePackageDao getGameOfflinePackageDao() {
        // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
        // check inside synchronized stops two threads from each creating one.
        if (gameOfflinePackageDao != null) {
            return gameOfflinePackageDao;
        } else {
            synchronized(this) {
                if(gameOfflinePackageDao == null) {
                    gameOfflinePackageDao = new CacheEntryDao(this);
                }
                return gameOfflinePackageDao;
            }
        }
    }
}
