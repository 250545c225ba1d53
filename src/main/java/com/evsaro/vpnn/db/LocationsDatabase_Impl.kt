/*
 * Provides the concrete database behind LocationsDatabase. It tells Room how to create, drop and
 * validate the locations table and which table to watch for changes. It also hands out one lazily
 * built DAO. When the file is opened, createAllTables runs on a new file and onValidateSchema
 * compares the table on disk with the expected layout. onOpen then starts change tracking.
 */
package com.evsaro.vpnn.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class LocationsDatabase_Impl : LocationsDatabase() {
  /**
   * lazy builds the DAO on first request and returns the same object afterwards, so all callers
   * share its insert adapter.
   */
  private val _locationsDao: Lazy<LocationsDao> = lazy {
    LocationsDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 1 here matches the @Database version. The two strings identify the expected
    // schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "c9c8818a5fadb2632fc674ebbc19279e", "28658eda92e8b4c6e8c4bba3e55c7f79") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The SQL types and NOT NULL flags here must agree with the columns built in
        // onValidateSchema. Otherwise a file created by this code would fail its own validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country` TEXT NOT NULL, `ip` TEXT NOT NULL, `port` INTEGER NOT NULL, `order` INTEGER NOT NULL, `city` TEXT NOT NULL, `protocol` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the schema identity beside the data so a later open can tell whether the file
        // matches this schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9c8818a5fadb2632fc674ebbc19279e')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Used when the file is wiped and rebuilt, for example by the destructive fallback set in
        // LocationsDatabase.
        connection.execSQL("DROP TABLE IF EXISTS `locations`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Links the invalidation tracker to this connection so that writes to locations are
        // reported to observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Each Column takes a name, a type, a not-null flag, a primary-key position and a default.
        // id is the only column at key position 1, and protocol is the only nullable one.
        _columnsLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("country", TableInfo.Column("country", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("ip", TableInfo.Column("ip", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("port", TableInfo.Column("port", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("city", TableInfo.Column("city", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("protocol", TableInfo.Column("protocol", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocations: TableInfo = TableInfo("locations", _columnsLocations,
            _foreignKeysLocations, _indicesLocations)
        val _existingLocations: TableInfo = read(connection, "locations")
        // Any difference, such as a missing column or changed nullability, fails validation. The
        // message shows both the expected and the found table info.
        if (!_infoLocations.equals(_existingLocations)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |locations(com.evsaro.vpnn.models.Location).
              | Expected:
              |""".trimMargin() + _infoLocations + """
              |
              | Found:
              |""".trimMargin() + _existingLocations)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only the locations table is tracked, with no shadow tables or views to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "locations")
  }

  public override fun clearAllTables() {
    // Empties locations. false tells Room there are no foreign keys to handle during the clear.
    super.performClear(false, "locations")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps LocationsDao to the converters it needs, which is an empty list.
    _typeConvertersMap.put(LocationsDao::class, LocationsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // No auto-migrations are declared, so both the spec set and the migration list stay empty.
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun locationsDao(): LocationsDao = _locationsDao.value
}
