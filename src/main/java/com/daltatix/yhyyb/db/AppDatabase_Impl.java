/*
 * A Room database implementation that opens its SQLite file through a version-1 RoomOpenHelper
 * delegate, which creates, drops and validates the schema and runs registered callbacks at each
 * lifecycle step. Schema validation compares one expected four-column table against what is read
 * from disk and reports a mismatch with both descriptions. The invalidation tracker watches one
 * decoded table name and has no shadow tables or views. The single DAO instance is created lazily
 * and shared through a volatile field with double-checked locking.
 */
package com.daltatix.yhyyb.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.DesktopAppWidgetDao;
import com.app.StringDecoder;
import com.app.DesktopAppWidgetDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned inside the lock in getDesktopAppWidgetDao is fully visible to
   * threads that read it without the lock.
   */
  private volatile DesktopAppWidgetDao _desktopAppWidgetDao;

  @Override
  public void clearAllTables() {
    // Clearing tables blocks on disk I/O, so the call is rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The decoded statement runs inside a Room transaction, so it is committed only if
      // setTransactionSuccessful is reached.
      super.beginTransaction();
      _db.execSQL(StringDecoder.decode(""));
      super.setTransactionSuccessful();
    } finally {
      // The cleanup always runs. The transaction ends first, a decoded query is executed and its
      // cursor closed at once, and the last statement runs only when the connection is no longer
      // in a transaction, so a call nested in an outer transaction skips it.
      super.endTransaction();
      _db.query(StringDecoder.decode("")).close();
      if (!_db.inTransaction()) {
        _db.execSQL(StringDecoder.decode(""));
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no shadow tables or views, so only the decoded table name passed below
    // is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""));
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A fresh database gets three decoded statements, executed in this order.
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(StringDecoder.decode(""));
        // mCallbacks is null when nothing was registered; otherwise each callback is told of the
        // destructive migration after the drop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and before callbacks run, so
        // both already see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: four columns, all not-null. Only the first has primary-key position 1,
        // so the key is that single column; the rest are 0.
        final HashMap<String, TableInfo.Column> _columnsDesktopAppWidgetDb = new HashMap<String, TableInfo.Column>(4);
        _columnsDesktopAppWidgetDb.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDesktopAppWidgetDb.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDesktopAppWidgetDb.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDesktopAppWidgetDb.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDesktopAppWidgetDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDesktopAppWidgetDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDesktopAppWidgetDb = new TableInfo(StringDecoder.decode(""), _columnsDesktopAppWidgetDb, _foreignKeysDesktopAppWidgetDb, _indicesDesktopAppWidgetDb);
        // The actual table is read from the open database and compared with the expected
        // description; on a mismatch the result is invalid, and its message joins the expected and
        // found descriptions.
        final TableInfo _existingDesktopAppWidgetDb = TableInfo.read(_db, StringDecoder.decode(""));
        if (! _infoDesktopAppWidgetDb.equals(_existingDesktopAppWidgetDb)) {
          return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("")
                  + _infoDesktopAppWidgetDb + StringDecoder.decode("")
                  + _existingDesktopAppWidgetDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringDecoder.decode(""), StringDecoder.decode(""));
    // The helper is built from the caller's context, database name and the callback above, using
    // whatever factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DesktopAppWidgetDao getDesktopAppWidgetDao() {
    // Fast path with no lock; the second null check inside the lock makes sure concurrent first
    // callers still create only one DaoImpl.
    if (_desktopAppWidgetDao != null) {
      return _desktopAppWidgetDao;
    } else {
      synchronized(this) {
        if(_desktopAppWidgetDao == null) {
          _desktopAppWidgetDao = new DesktopAppWidgetDaoImpl(this);
        }
        return _desktopAppWidgetDao;
      }
    }
  }
}
