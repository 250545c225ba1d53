/*
 * Response model holding two string fields, data and app_url_soso.
 */
package com.lorsavex.models

data class StringResponse(val data:String,val app_url_soso: String)
