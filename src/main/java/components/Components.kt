/*
 * Declares a component lookup, a factory that builds a component from it, and a processor that
 * lists a registrar's components.
 */
package components

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

interface ComponentLookup

interface ComponentCreator {
    fun create(lookup: ComponentLookup): Any?
}

interface RegistrarProcessor {
    fun process(registrar: ComponentRegistrar): List<Component<*>>
}
