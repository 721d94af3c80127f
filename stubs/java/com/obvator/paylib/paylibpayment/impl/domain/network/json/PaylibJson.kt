// Stand-in for Paylib's JSON format: a kotlinx StringFormat that skips reply fields it does not know.
package com.obvator.paylib.paylibpayment.impl.domain.network.json

import javax.inject.Inject

import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.Json

class PaylibJson @Inject constructor() : StringFormat by (Json { ignoreUnknownKeys = true })
