// Stand-in for Paylib's mapping of the info provider to the client info sent with requests.
package com.obvator.paylib.paylibpayment.impl.domain

import com.obvator.paylib.paylibpayment.impl.domain.info.InfoProvider
import com.obvator.paylib.paylibpayment.impl.domain.network.model.ClientInfo

internal fun InfoProvider.toClientInfo(): ClientInfo = ClientInfo(appPackageName, sdkVersion)
