// Stand-in for the RuStore billing SDK's connection to the RuStore app's pay-info service: once bound
// it asks the service's AIDL-like binder for the pay info; the answer comes through the listener.
package ru.rustore.sdk.billingclient.g

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface

import ru.rustore.sdk.billingclient.y.PayInfoListener
import ru.rustore.sdk.billingclient.z.PayInfo
import ru.rustore.sdk.core.exception.RuStoreException

/** The interface the pay-info service's binder carries (in-process: found with queryLocalInterface). */
interface PayInfoProvider : IInterface {

    fun getPayInfo(applicationId: String, getEncryptedPayInfo: Boolean, listener: PayInfoListener)

    companion object {
        const val DESCRIPTOR = "ru.vk.store.provider.PayInfoProvider"

        // A remote binder makes this cast throw; a generated AIDL asInterface would wrap it in a
        // proxy.
        fun asInterface(binder: IBinder): PayInfoProvider = binder.queryLocalInterface(DESCRIPTOR) as PayInfoProvider
    }
}

class PayInfoServiceConnection(
    private val getEncryptedPayInfo: Boolean,
    private val applicationId: String,
    private val listener: PayInfoListener,
    private val onSuccess: (PayInfo) -> Unit,
    private val onError: (Throwable) -> Unit,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        listener.successHandler = onSuccess
        listener.errorHandler = onError
        PayInfoProvider.asInterface(service).getPayInfo(applicationId, getEncryptedPayInfo, listener)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        onError(RuStoreException("RuStore pay-info service disconnected"))
    }
}
