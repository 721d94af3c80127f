// Stand-in for the RuStore billing SDK's pay-info listener: the callback the RuStore app's pay-info
// service answers on (AIDL-like, in-process). The service connection tells it where answers go.
package ru.rustore.sdk.billingclient.y

import ru.rustore.sdk.billingclient.z.PayInfo
import ru.rustore.sdk.core.exception.RuStoreException

class PayInfoListener {

    internal var successHandler: (PayInfo) -> Unit = {}
    internal var errorHandler: (Throwable) -> Unit = {}

    fun onPayInfo(payInfo: PayInfo) = successHandler(payInfo)

    fun onError(code: Int, message: String?) = errorHandler(RuStoreException("pay info error $code: $message"))
}
