// Stand-in for Paylib's client info provider: the host app's package and the SDK version, sent with
// card requests.
package com.obvator.paylib.paylibpayment.impl.domain.info

class InfoProvider(val appPackageName: String, val sdkVersion: String)
