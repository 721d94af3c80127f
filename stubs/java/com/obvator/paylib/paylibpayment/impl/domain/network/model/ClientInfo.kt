// Stand-in for Paylib's client info model and its string-map form (the "headers" of a request body).
package com.obvator.paylib.paylibpayment.impl.domain.network.model

internal data class ClientInfo(val appPackageName: String, val sdkVersion: String)

internal fun ClientInfo.toMap(): Map<String, String> =
    mapOf("package_name" to appPackageName, "sdk_version" to sdkVersion)
