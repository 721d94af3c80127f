// Stand-in for the RuStore billing SDK's hash provider type, which the hashing holder keeps; no member
// of it is called here.
package ru.rustore.sdk.billingclient.k

interface HashProvider
