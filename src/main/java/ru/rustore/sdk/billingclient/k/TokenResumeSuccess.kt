/*
 * Builds a callback that resumes a token continuation with the pay token, skipping continuations
 * that are already completed or cancelled.
 */
package ru.rustore.sdk.billingclient.k

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation

internal fun TokenResumeSuccess(
    continuation: CancellableContinuation<String>
): (String) -> Unit = { result ->
            if (continuation.isActive) {
                continuation.resumeWith(
                    result = Result.success(result)
                )
            }
}
