// Stand-in for Paylib's network client: sends one JSON request over HTTP (HttpURLConnection), with
// the call's trace id, and hands the reply text to the caller's decoder. A non-2xx reply throws.
package com.obvator.paylib.paylibpayment.impl.domain.network.data

import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NetworkClient @Inject constructor() {

    suspend fun <T> get(url: String, context: PaylibContext, decode: (NetworkClientResponse) -> T): T =
        send(NetworkClientRequest(url, "GET", context, null), decode)

    suspend fun <T> post(url: String, context: PaylibContext, body: String, decode: (NetworkClientResponse) -> T): T =
        send(NetworkClientRequest(url, "POST", context, body), decode)

    suspend fun <T> delete(url: String, context: PaylibContext, body: String?, decode: (NetworkClientResponse) -> T): T =
        send(NetworkClientRequest(url, "DELETE", context, body), decode)

    private suspend fun <T> send(request: NetworkClientRequest, decode: (NetworkClientResponse) -> T): T =
        withContext(Dispatchers.IO) {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = request.method
                connection.setRequestProperty("Accept", "application/json")
                connection.setRequestProperty("X-Request-Id", request.context.traceId)
                if (request.body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(request.body.toByteArray()) }
                }
                val code = connection.responseCode
                if (code !in 200..299) {
                    throw IOException("HTTP $code for ${request.method} ${request.url}")
                }
                val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                decode(NetworkClientResponse(request, text))
            } finally {
                connection.disconnect()
            }
        }
}
