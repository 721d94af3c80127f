/*
 * Wraps a token error callback so that, after it runs, the connection held in the shared reference
 * at that moment is unbound.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

import ru.rustore.sdk.core.util.unbindServiceSafely

internal fun TokenErrorHandler(
    onError: (Throwable) -> Unit,
    context: Context,
    connectionRef: Ref.ObjectRef<ServiceConnection?>
): (Throwable) -> Unit = { error ->
    onError(error)
    context.unbindServiceSafely(
        connectionRef.element
    )
}
