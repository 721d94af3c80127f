// Stand-in for the RuStore billing SDK's analytics (ru.rustore.sdk.billingclient.f): the event sent
// when Paylib rejects a pay token, the record that carries it, and a manager that keeps what it is
// sent (there is no analytics backend here).
package ru.rustore.sdk.billingclient.f

object AnalyticsEvent {
    val eventName = "paylibTokenAuthorizationError"
    val eventData: Map<String, String> = emptyMap()
}

data class AnalyticsEventRecord(val eventName: String, val eventData: Map<String, String>)

fun interface SandboxProvider {
    fun isSandbox(): Boolean
}

class AnalyticsManager(val sandboxProvider: SandboxProvider) {

    val sentEvents: MutableList<AnalyticsEventRecord> = mutableListOf()

    fun sendEvent(record: AnalyticsEventRecord) {
        sentEvents += record
    }
}
