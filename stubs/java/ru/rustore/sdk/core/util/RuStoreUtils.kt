// Stand-in for the RuStore SDK core utilities (ru.rustore.sdk.core.util): is the RuStore app
// installed, which of the resolved services belongs to it, and an unbind that tolerates a connection
// that is no longer bound.
package ru.rustore.sdk.core.util

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

private const val RUSTORE_PACKAGE_NAME = "ru.vk.store"

object RuStoreUtils {

    fun isRuStoreInstalled(context: Context): Boolean =
        try {
            context.packageManager.getPackageInfo(RUSTORE_PACKAGE_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}

fun List<ResolveInfo>.findRuStoreServiceComponentName(): ComponentName? =
    firstOrNull { it.serviceInfo?.packageName == RUSTORE_PACKAGE_NAME }
        ?.serviceInfo
        ?.let { ComponentName(it.packageName, it.name) }

fun Context.unbindServiceSafely(connection: ServiceConnection?) {
    if (connection == null) return
    try {
        unbindService(connection)
    } catch (e: IllegalArgumentException) {
        // not bound (any more)
    }
}
