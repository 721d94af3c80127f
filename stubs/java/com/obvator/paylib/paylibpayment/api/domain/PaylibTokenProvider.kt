// Stand-in for the Paylib token provider API: Paylib asks its host for a pay token, saying why.
package com.obvator.paylib.paylibpayment.api.domain

import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibToken

interface PaylibTokenProvider {

    enum class RequestCause { TOKEN_REQUIRED, AUTHORIZATION_ERROR }

    suspend fun requestToken(cause: RequestCause, context: PaylibContext): PaylibToken
}
