/*
 * Builds a callback that resumes a pay-info continuation with the received value, doing nothing
 * once it is completed or cancelled.
 */
package ru.rustore.sdk.billingclient.k

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation

import ru.rustore.sdk.billingclient.z.PayInfo

internal fun PayInfoResumeSuccess(
    continuation: CancellableContinuation<PayInfo>
): (PayInfo) -> Unit = { result ->
    if (continuation.isActive) {
        continuation.resumeWith(
            result = Result.success(result)
        )
    }
}
