/*
 * Stand-in for the store's zipcode service, which can't be had here: a small working replacement
 * for POST /zipcode_validator on this machine. It decides from its own data file of serviceable
 * zipcodes per app id (stubs/serviceable_zipcodes.json). The tests and the README's start command
 * start it on the port of the app's api_base_url setting.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class ZipcodeValidatorServer(port: Int, dataFile: File = File("stubs/serviceable_zipcodes.json")) {
    private val gson = Gson()
    private val serviceable: Map<String, List<String>> =
        gson.fromJson(dataFile.readText(), object : TypeToken<Map<String, List<String>>>() {}.type)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** How many requests have reached the service. */
    val requests = AtomicInteger()

    init {
        server.createContext("/zipcode_validator") { exchange -> answer(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        requests.incrementAndGet()
        val request = gson.fromJson(InputStreamReader(exchange.requestBody, Charsets.UTF_8), JsonObject::class.java)
        val zipcode = request?.get("zipcode")?.asString.orEmpty()
        val appId = request?.get("appid")?.asString.orEmpty()
        val zipcodes = serviceable[appId]
        val (code, body) = when {
            zipcodes == null -> 404 to mapOf("message" to "Unknown app id '$appId'")
            zipcode.isEmpty() -> 400 to mapOf("message" to "No zipcode given for app id '$appId'")
            zipcode in zipcodes -> 200 to mapOf("status" to "success", "message" to "Delivery available to $zipcode")
            else -> 200 to mapOf("status" to "unavailable", "message" to "Sorry, we do not deliver to $zipcode yet")
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
