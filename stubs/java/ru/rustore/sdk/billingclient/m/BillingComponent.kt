// Stand-in for the RuStore billing SDK's component (ru.rustore.sdk.billingclient.m): holds the pay
// token cache, the requester that asks the installed RuStore app for a token, the repository that
// refreshes the token without it, and the analytics manager. The host sets [BillingComponent.instance].
package ru.rustore.sdk.billingclient.m

import android.content.Context

import kotlinx.coroutines.suspendCancellableCoroutine

import ru.rustore.sdk.billingclient.f.AnalyticsManager
import ru.rustore.sdk.billingclient.k.RemotePayTokenServiceBinder
import ru.rustore.sdk.billingclient.k.TokenResumeFailure
import ru.rustore.sdk.billingclient.k.TokenResumeSuccess

class BillingComponent(
    context: Context,
    tokenRemoteSource: TokenRemoteSource,
    val analyticsManager: AnalyticsManager,
) {
    val cachedTokenSource = CachedTokenSource(LocalTokenSource(TokenCache()))
    val tokenRequester = TokenRequester(context)
    val tokenRepository = TokenRepository(cachedTokenSource.localSource.tokenCache, tokenRemoteSource)

    companion object {
        @JvmStatic
        lateinit var instance: BillingComponent
    }
}

data class CachedToken(val payToken: String, val createdAtMillis: Long, val expiresInSeconds: Long)

class TokenHolder(val cachedToken: CachedToken)

/** Read and written under its own lock. */
class TokenCache {
    var holder: TokenHolder? = null
}

class LocalTokenSource(val tokenCache: TokenCache)

class CachedTokenSource(val localSource: LocalTokenSource)

class PayTokenResult(val payToken: String)

class TokenRequester(private val context: Context) {

    suspend fun requestToken(applicationId: String, refresh: Boolean): PayTokenResult =
        PayTokenResult(
            suspendCancellableCoroutine { continuation ->
                RemotePayTokenServiceBinder.bindRemoteTokenService(
                    context,
                    applicationId,
                    refresh,
                    TokenResumeSuccess(continuation),
                    TokenResumeFailure(continuation),
                )
            }
        )
}

/** Where a fresh token comes from when RuStore is not installed; the host gives it (no token backend here). */
fun interface TokenRemoteSource {
    fun fetchToken(): CachedToken
}

class TokenRepository(private val tokenCache: TokenCache, private val remoteSource: TokenRemoteSource) {

    fun refreshToken(): TokenHolder {
        val holder = TokenHolder(remoteSource.fetchToken())
        synchronized(tokenCache) { tokenCache.holder = holder }
        return holder
    }
}
