// Stand-in for the RuStore billing SDK's connection to the RuStore app's pay-token service: once
// bound it asks the service's AIDL-like binder for a token and hands the one answer on.
package ru.rustore.sdk.billingclient.g

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface

import ru.rustore.sdk.core.exception.RuStoreException

/** The interface the pay-token service's binder carries (in-process: found with queryLocalInterface). */
interface RemotePayTokenProvider : IInterface {

    fun getPayToken(applicationId: String, forceNewToken: Boolean, callback: RemotePayTokenCallback)

    companion object {
        const val DESCRIPTOR = "ru.vk.store.provider.RemotePayTokenProvider"

        // As with PayInfoProvider, a remote binder makes this cast throw, where generated AIDL
        // code returns a proxy.
        fun asInterface(binder: IBinder): RemotePayTokenProvider =
            binder.queryLocalInterface(DESCRIPTOR) as RemotePayTokenProvider
    }
}

interface RemotePayTokenCallback {
    fun onSuccess(payToken: String)
    fun onError(code: Int, message: String?)
}

class TokenServiceConnection(
    private val forceNewToken: Boolean,
    private val applicationId: String,
    private val onSuccess: (String) -> Unit,
    private val onError: (Throwable) -> Unit,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        RemotePayTokenProvider.asInterface(service).getPayToken(
            applicationId,
            forceNewToken,
            object : RemotePayTokenCallback {
                override fun onSuccess(payToken: String) = this@TokenServiceConnection.onSuccess(payToken)
                override fun onError(code: Int, message: String?) =
                    this@TokenServiceConnection.onError(RuStoreException("pay token error $code: $message"))
            },
        )
    }

    override fun onServiceDisconnected(name: ComponentName) {
        onError(RuStoreException("RuStore pay-token service disconnected"))
    }
}
