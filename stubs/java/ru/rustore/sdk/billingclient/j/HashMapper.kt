// Stand-in for the RuStore billing SDK's hash mapper type, which the hashing holder keeps; no member
// of it is called here.
package ru.rustore.sdk.billingclient.j

interface HashMapper
