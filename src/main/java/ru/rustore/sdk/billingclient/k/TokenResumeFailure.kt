/*
 * Builds a callback that fails a token continuation with the error, but only while it is still
 * active.
 */
package ru.rustore.sdk.billingclient.k

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation

internal fun TokenResumeFailure(
    continuation: CancellableContinuation<String>
): (Throwable) -> Unit = { error ->
    if (continuation.isActive) {
        continuation.resumeWith(
            result = Result.failure(error)
        )
    }
}
