/*
 * Binds to the installed store's token service and passes the pay token or an error to the caller.
 * It requires the store to be installed, then resolves the store's component for the action,
 * throwing RuStoreOutdatedException if there is none. It builds a connection whose handlers call
 * back first and unbind afterwards. forceNewToken and applicationId go to the connection as they
 * are.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

import ru.rustore.sdk.billingclient.g.TokenServiceConnection
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName

object RemotePayTokenServiceBinder {

    private const val REMOTE_PAY_TOKEN_PROVIDER_ACTION = "ru.vk.store.provider.RemotePayTokenProvider"

    /**
     * Метод биндит сервис получения токена.
     *
     * @throws RuStoreNotInstalledException
     * @throws RuStoreOutdatedException
     */
    fun bindRemoteTokenService(
        context: Context,
        applicationId: String,
        forceNewToken: Boolean,
        onSuccess: (String) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // можно искать только в рустор
        require(RuStoreUtils.isRuStoreInstalled(context)) {
            throw RuStoreNotInstalledException()
        }

        val intent = Intent(REMOTE_PAY_TOKEN_PROVIDER_ACTION)
        intent.component = context.packageManager.queryIntentServices(intent, 0)
            .findRuStoreServiceComponentName()
            ?: throw RuStoreOutdatedException()

        // This is filled only after the handlers are created, and they read it only when they run.
        val connectionRef: Ref.ObjectRef<ServiceConnection?> = Ref.ObjectRef()
        val connection = TokenServiceConnection(
            forceNewToken,
            applicationId,
            TokenSuccessHandler(
                onSuccess = onSuccess,
                context = context,
                connectionRef = connectionRef,
            ),
            TokenErrorHandler(
                onError = onError,
                context = context,
                connectionRef = connectionRef,
            ),
        )
        // Set before binding, so that a handler firing later finds the connection to unbind.
        connectionRef.element = connection

        // BIND_AUTO_CREATE starts the service if needed, and the token arrives later through the
        // handlers, not from this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }
}
