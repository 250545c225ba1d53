/*
 * Implements LocationsDao by running SQL through Room's connection layer. Writes go through one
 * insert adapter, built once in init, which binds each Location's fields to a prepared INSERT OR
 * REPLACE. Reads prepare a SELECT, find column positions by name and copy each row into a new
 * Location. Every method runs inside performSuspending; reads pass read-only without a
 * transaction, and writes pass writable inside a transaction.
 */
package com.evsaro.vpnn.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.evsaro.vpnn.models.Location

import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class LocationsDao_Impl(
  __db: RoomDatabase,
) : LocationsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocation: EntityInsertAdapter<Location>
  init {
    this.__db = __db
    this.__insertAdapterOfLocation = object : EntityInsertAdapter<Location>() {
      // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key assigns a fresh id. A
      // Location with id 0 gets the next free id, while one with id 5 replaces the row that
      // already has id 5.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `locations` (`id`,`country`,`ip`,`port`,`order`,`city`,`protocol`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Location) {
        val _tmpId: Int = entity.id
        // Parameter indexes are 1-based and follow the column list in the INSERT text, so
        // reordering either one means changing both.
        statement.bindLong(1, _tmpId.toLong())
        statement.bindText(2, entity.countryCode)
        statement.bindText(3, entity.ip)
        val _tmpPort: Int = entity.port
        statement.bindLong(4, _tmpPort.toLong())
        val _tmpOrder: Int = entity.order
        statement.bindLong(5, _tmpOrder.toLong())
        statement.bindText(6, entity.city)
        val _tmpProtocol: String? = entity.protocol
        // protocol is the only nullable column, so it is the only field that may be bound as NULL.
        if (_tmpProtocol == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpProtocol)
        }
      }
    }
  }

  /**
   * The whole list is written in one transaction, so if one insert throws, none of the servers
   * stay stored.
   */
  public override suspend fun insertServers(servers: List<Location>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLocation.insert(_connection, servers)
  }

  public override suspend fun getRandomServer(): Location? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM locations WHERE id IN (SELECT id FROM locations ORDER BY RANDOM() LIMIT 1)"
    // use closes the prepared statement even when reading a column throws.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "country")
      val _columnIndexOfIp: Int = getColumnIndexOrThrow(_stmt, "ip")
      val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
      val _result: Location?
      // No row means an empty table, which gives null.
      if (_stmt.step()) {
        val _tmpId: Int
        // SQLite integers come back as Long and are narrowed with toInt. A stored value outside
        // the Int range would wrap.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCountryCode: String
        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
        val _tmpIp: String
        _tmpIp = _stmt.getText(_columnIndexOfIp)
        val _tmpPort: Int
        _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpProtocol: String?
        if (_stmt.isNull(_columnIndexOfProtocol)) {
          _tmpProtocol = null
        } else {
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
        }
        // The Location is built empty and then filled field by field, which needs a no-argument
        // constructor and mutable properties.
        _result = Location()
        _result.id = _tmpId
        _result.countryCode = _tmpCountryCode
        _result.ip = _tmpIp
        _result.port = _tmpPort
        _result.order = _tmpOrder
        _result.city = _tmpCity
        _result.protocol = _tmpProtocol
      } else {
        _result = null
      }
      _result
    }
  }

  public override suspend fun getServers(): List<Location> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM locations ORDER BY `order` ASC"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCountryCode: Int = getColumnIndexOrThrow(_stmt, "country")
      val _columnIndexOfIp: Int = getColumnIndexOrThrow(_stmt, "ip")
      val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
      val _result: MutableList<Location> = mutableListOf()
      // Each step moves to the next row in ascending order. An empty table leaves the list empty.
      while (_stmt.step()) {
        val _item: Location
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCountryCode: String
        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
        val _tmpIp: String
        _tmpIp = _stmt.getText(_columnIndexOfIp)
        val _tmpPort: Int
        _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpProtocol: String?
        if (_stmt.isNull(_columnIndexOfProtocol)) {
          _tmpProtocol = null
        } else {
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
        }
        _item = Location()
        _item.id = _tmpId
        _item.countryCode = _tmpCountryCode
        _item.ip = _tmpIp
        _item.port = _tmpPort
        _item.order = _tmpOrder
        _item.city = _tmpCity
        _item.protocol = _tmpProtocol
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * A single step runs the DELETE, which returns no rows.
   */
  public override suspend fun deleteServers(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM locations WHERE 1"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No method here needs a type converter. LocationsDatabase_Impl reports this empty list for
     * LocationsDao.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
