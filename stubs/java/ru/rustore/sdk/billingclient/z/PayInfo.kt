// Stand-in for the RuStore billing SDK's pay-info value: what the RuStore app's pay-info service
// answers, plain or encrypted as the request asked.
package ru.rustore.sdk.billingclient.z

data class PayInfo(val value: String)
