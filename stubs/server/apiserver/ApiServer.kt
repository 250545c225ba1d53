/*
 * Small working stand-in for the app's API server (remote/Api.kt), which cannot be had here. It
 * listens on 127.0.0.1 and computes each answer from its data file (servers.json beside this
 * folder, read anew for every request) and from the request itself:
 *   get-setting?key=K  data = the file's value for K, app_url_soso = the file's store id
 *   get-ip             data = the address the request came from
 *   list?keyHash=H     last_update and servers from the file; error = a message when H is not one
 *                      of the file's accepted_key_hashes, else null
 * `calls` counts the requests per path.
 */
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class ApiServer(private val dataFile: File = File("stubs/server/servers.json"), port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    val calls = ConcurrentHashMap<String, Int>()

    /** What the app's API setting (NetworkCaller.BASE_URL_KEY) takes to reach this server. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/get-setting") { answer(it) { data, query ->
            val value = data.get(query["key"]) ?: return@answer null
            mapOf("data" to value.asString, "app_url_soso" to data.get("app_url_soso").asString)
        } }
        server.createContext("/get-ip") { answer(it) { data, _ ->
            mapOf("data" to it.remoteAddress.address.hostAddress, "app_url_soso" to data.get("app_url_soso").asString)
        } }
        server.createContext("/list") { answer(it) { data, query ->
            val accepted = data.getAsJsonArray("accepted_key_hashes").map { hash -> hash.asString }
            mapOf(
                "last_update" to data.get("last_update").asString,
                "error" to if (query["keyHash"]?.trim() in accepted) null else "This version of the app is not accepted.",
                "servers" to data.get("servers"),
            )
        } }
        server.start()
    }

    private fun answer(exchange: HttpExchange, body: (JsonObject, Map<String, String>) -> Map<String, Any?>?) {
        calls.merge(exchange.requestURI.path, 1, Int::plus)
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }
        val answer = body(gson.fromJson(dataFile.readText(), JsonObject::class.java), query)
        val bytes = gson.toJson(answer ?: mapOf("error" to "not found")).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
