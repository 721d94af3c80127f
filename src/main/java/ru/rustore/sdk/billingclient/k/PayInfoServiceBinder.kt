/*
 * Binds to the installed store's pay-info service and delivers its result through the caller's
 * callbacks. It checks that the store is installed, then finds the store component serving the
 * action, failing with RuStoreOutdatedException if none matches. It then builds a connection whose
 * success and error handlers call back first and unbind afterwards. getEncryptedPayInfo and
 * applicationId are passed to the connection unchanged.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

import ru.rustore.sdk.billingclient.y.PayInfoListener
import ru.rustore.sdk.billingclient.g.PayInfoServiceConnection
import ru.rustore.sdk.billingclient.z.PayInfo
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName

internal object PayInfoServiceBinder {

    private const val PAY_INFO_PROVIDER_ACTION = "ru.vk.store.provider.PayInfoProvider"

    fun bindPayInfoService(
        context: Context,
        applicationId: String,
        getEncryptedPayInfo: Boolean,
        onSuccess: (PayInfo) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // можно искать только в рустор
        require(RuStoreUtils.isRuStoreInstalled(context)) {
            throw RuStoreNotInstalledException()
        }

        val intent = Intent(PAY_INFO_PROVIDER_ACTION)
        intent.component = context.packageManager
            .queryIntentServices(intent, 0)
            .findRuStoreServiceComponentName()
            ?: throw RuStoreOutdatedException()

        // The handlers are built before the connection exists, so they get this empty holder and
        // read it only when they run.
        val connectionRef: Ref.ObjectRef<ServiceConnection?> = Ref.ObjectRef()
        val connection = PayInfoServiceConnection(
            getEncryptedPayInfo,
            applicationId,
            PayInfoListener(),
            PayInfoSuccessHandler(
                onSuccess = onSuccess,
                context = context,
                connectionRef = connectionRef,
            ),
            PayInfoErrorHandler(
                onError = onError,
                context = context,
                connectionRef = connectionRef,
            ),
        )
        // This must be set before binding, or a handler that fires would find no connection to
        // unbind.
        connectionRef.element = connection

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }
}
