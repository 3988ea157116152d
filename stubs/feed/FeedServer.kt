// Replacement for the feed API's server, which can't be had here. GET /sdkv2/list answers
// {"data":{"res":[...]}} with the next n items (n from the query) of the JSON array in the file;
// it listens on a free port of this machine.
package feed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class FeedServer(file: File) {
    private val items = Gson().fromJson(file.readText(), JsonArray::class.java)
    private var next = 0
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val port get() = server.address.port

    init {
        server.createContext("/sdkv2/list") { exchange ->
            val n = Regex("(^|&)n=(\\d+)").find(exchange.requestURI.query ?: "")?.groupValues?.get(2)?.toInt() ?: 20
            val res = JsonArray()
            synchronized(this) {
                while (res.size() < n && next < items.size()) res.add(items[next++])
            }
            val body = """{"data":{"res":$res}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
