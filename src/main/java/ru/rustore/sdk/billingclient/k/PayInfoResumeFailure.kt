/*
 * Builds a callback that resumes a pay-info continuation with the error, doing nothing once it is
 * no longer active.
 */
package ru.rustore.sdk.billingclient.k

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation

import ru.rustore.sdk.billingclient.z.PayInfo

internal fun PayInfoResumeFailure(
    continuation: CancellableContinuation<PayInfo>
): (Throwable) -> Unit = { error ->
    if (continuation.isActive) {
        continuation.resumeWith(
            result = Result.failure(error)
        )
    }
}
