/*
 * Supplies pay tokens to the payment library by fetching them through PayTokenFetcher with the
 * stored Android context and application id. Only an authorization error forces a fresh token, and
 * that case also sends an analytics event tagged with the sandbox flag.
 */
package ru.rustore.sdk.billingclient.k

import android.content.Context

import com.obvator.paylib.paylibpayment.api.domain.PaylibTokenProvider
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibToken

import ru.rustore.sdk.billingclient.f.AnalyticsEvent
import ru.rustore.sdk.billingclient.f.AnalyticsEventRecord
import ru.rustore.sdk.billingclient.m.BillingComponent

internal class RuStorePaylibTokenProvider(
    val payTokenFetcher: PayTokenFetcher,
    val androidContext: Context,
    val applicationId: String,
) : PaylibTokenProvider {

    override suspend fun requestToken(
        cause: PaylibTokenProvider.RequestCause,
        context: PaylibContext,
    ): PaylibToken {
        // Any other cause fetches with refresh off, so without the store the fetcher returns a
        // cached token that is still valid for at least 60 seconds.
        val force = cause == PaylibTokenProvider.RequestCause.AUTHORIZATION_ERROR
        if (force) {
            val analyticsManager = BillingComponent.instance.analyticsManager

            // The sandbox flag is added to the base event data as 1 or 0.
            analyticsManager.sendEvent(
                AnalyticsEventRecord(
                    AnalyticsEvent.eventName,
                    AnalyticsEvent.eventData + mapOf(
                        "sandbox" to if (analyticsManager.sandboxProvider.isSandbox()) "1" else "0",
                    ),
                ),
            )
        }
        val newToken = payTokenFetcher.fetchToken(
            context = androidContext,
            refresh = force,
            applicationId = applicationId,
        )
        return PaylibToken(newToken)
    }
}
