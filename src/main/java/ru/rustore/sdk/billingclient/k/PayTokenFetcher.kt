package ru.rustore.sdk.billingclient.k

import android.content.Context

import ru.rustore.sdk.billingclient.m.BillingComponent
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.core.util.RuStoreUtils

internal class PayTokenFetcher {

    /**
     * Пытаемся получить пэй токен.
     *
     * Если рустор установлен, токен запрашивается у него с учётом [refresh].
     * Иначе во время вызова [refresh] == false берётся токен из кеша,
     * а если его нет или он скоро истекает - кидаем [RuStoreUserUnauthorizedException].
     * Во время вызова [refresh] == true токен запрашивается заново.
     */
    suspend fun fetchToken(
        context: Context,
        refresh: Boolean,
        applicationId: String,
    ): String {
        val cachedTokenSource = BillingComponent.instance.cachedTokenSource
        val currentTimeMillis = System.currentTimeMillis()
        val tokenCache = cachedTokenSource.localSource.tokenCache
        // Only the holder read is locked; the expiry check below runs on that snapshot.
        val holder = synchronized(tokenCache) { tokenCache.holder }
        // Токен из кеша годится, только если он действителен ещё хотя бы 60 секунд
        val cachedToken = holder?.cachedToken?.takeIf { token ->
            val elapsedSeconds = (currentTimeMillis - token.createdAtMillis) / 1000
            // Worked example: a token that expires in 3600 seconds and was created 3550 seconds
            // ago has 50 left, so it is rejected.
            token.expiresInSeconds - elapsedSeconds >= 60
        }

        // When RuStore is installed the cache is bypassed entirely and refresh is passed on to the
        // requester.
        return if (RuStoreUtils.isRuStoreInstalled(context)) {
            val tokenRequester = BillingComponent.instance.tokenRequester
            val tokenResult = tokenRequester.requestToken(applicationId, refresh)
            tokenResult.payToken
        } else {
            // Without RuStore, a forced refresh goes through the repository and never consults the
            // cache.
            if (refresh) {
                val repository = BillingComponent.instance.tokenRepository
                repository.refreshToken().cachedToken.payToken
            } else {
                // Neither a missing nor a nearly expired cached token gets a network fallback
                // here; both are treated as unauthorized.
                cachedToken?.payToken
                    ?: throw RuStoreUserUnauthorizedException()
            }
        }
    }
}
