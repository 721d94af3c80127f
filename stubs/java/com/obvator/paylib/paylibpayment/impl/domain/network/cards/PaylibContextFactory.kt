// Stand-in for Paylib's call context factory: each cards call gets a context with a new trace id.
package com.obvator.paylib.paylibpayment.impl.domain.network.cards

import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext
import com.obvator.paylib.paylibpayment.impl.domain.network.data.RequestIdGenerator

internal fun createPaylibContext(): PaylibContext = PaylibContext(RequestIdGenerator.generateId(32))
