// Stand-in for the Paylib logging API: a factory that gives a tagged logger with lazy debug messages.
package com.obvator.paylib.payliblogging.api.logging

fun interface PaylibLogger {
    fun d(message: () -> String)
}

fun interface PaylibLoggerFactory {
    fun get(tag: String): PaylibLogger
}
