/*
 * Wraps a success callback so that, once the pay info has been delivered, the connection held in
 * the shared reference is unbound.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

import ru.rustore.sdk.billingclient.z.PayInfo
import ru.rustore.sdk.core.util.unbindServiceSafely

internal fun PayInfoSuccessHandler(
    onSuccess: (PayInfo) -> Unit,
    context: Context,
    connectionRef: Ref.ObjectRef<ServiceConnection?>
): (PayInfo) -> Unit = { payInfo ->
    onSuccess(payInfo)
    context.unbindServiceSafely(
        connectionRef.element
    )
}
