// Stand-in for the RuStore SDK core exceptions (ru.rustore.sdk.core.exception) that the billing
// pieces throw: RuStore missing, RuStore too old, user not signed in, and errors the service reports.
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String) : RuntimeException(message)

class RuStoreNotInstalledException : RuStoreException("RuStore is not installed")

class RuStoreOutdatedException : RuStoreException("RuStore is outdated: it has no service for this request")

class RuStoreUserUnauthorizedException : RuStoreException("The user is not authorized in RuStore")
