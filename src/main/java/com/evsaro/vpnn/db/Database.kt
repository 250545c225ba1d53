package com.evsaro.vpnn.db

/**
 * Same database file name that buildDatabase passes as a literal.
 */
private const val DATABASE = "servers"
