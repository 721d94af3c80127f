// Stand-in for the RuStore billing SDK's helper d.b: gives the trace id of a Paylib network reply
// (the id its request was sent with) for the reply's RequestMeta.
package ru.rustore.sdk.billingclient.d

import com.obvator.paylib.paylibpayment.impl.domain.network.data.NetworkClientResponse

internal object b {
    fun a(response: NetworkClientResponse): String = response.request.context.traceId
}
