/*
 * Wraps a success callback so the pay token is delivered first and the connection then held in the
 * shared reference is unbound.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

import ru.rustore.sdk.core.util.unbindServiceSafely

internal fun TokenSuccessHandler(
    onSuccess: (String) -> Unit,
    context: Context,
    connectionRef: Ref.ObjectRef<ServiceConnection?>
): (String) -> Unit = { payToken ->
    onSuccess(payToken)
    context.unbindServiceSafely(
        connectionRef.element
    )
}
