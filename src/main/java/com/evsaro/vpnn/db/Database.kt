package com.evsaro.vpnn.db

/**
 * The database file name that buildDatabase gives Room.
 */
const val DATABASE = "servers"
