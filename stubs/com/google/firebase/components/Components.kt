// Stand-in for Firebase's component library, which no registry here serves.
package com.google.firebase.components

import components.ComponentCreator

class Component<T>(val factory: ComponentCreator)

interface ComponentRegistrar {
    val components: List<Component<*>>
}

/** Makes its value once, on the first get(). */
class Lazy<T>(make: () -> T) {
    private val value by lazy(make)

    fun get(): T = value
}
