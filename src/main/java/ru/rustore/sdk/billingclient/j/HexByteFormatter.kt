/*
 * Formats a number's low byte as two lowercase hex digits, so 255 gives ff.
 */
package ru.rustore.sdk.billingclient.j

internal object HexByteFormatter : (Number) -> String {

    override fun invoke(number: Number): String {
        return "%02x".format(number.toByte())
    }
}
