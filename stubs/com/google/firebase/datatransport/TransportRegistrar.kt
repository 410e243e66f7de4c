// Plain stand-in for Google's data transport registrar, which sends usage data to Google's servers: each
// factory only names its backend. Keeps the obfuscated names.
package com.google.firebase.datatransport

import components.ComponentLookup

class TransportFactory(val backend: String)

object TransportRegistrar {
    fun a(lookup: ComponentLookup) = TransportFactory("default")

    fun b(lookup: ComponentLookup) = TransportFactory("legacy")

    fun c(lookup: ComponentLookup) = TransportFactory("cct")
}
