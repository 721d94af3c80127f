// Stand-in for Paylib's response metadata: the trace id the request was sent with.
package com.obvator.paylib.paylibpayment.api.network.response

data class RequestMeta(val traceId: String)
