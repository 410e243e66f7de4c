// Stand-in for the Realtime Database's component registrar, which no registry here serves; keeps the name a.
package com.google.firebase.database

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import components.ComponentLookup
import database.DatabaseChannelHandler

/** The database component: one FirebaseDatabase for each URL. */
class DatabaseComponent {
    private val databases = HashMap<String, FirebaseDatabase>()

    @Synchronized
    fun get(url: String) = databases.getOrPut(url) { FirebaseDatabase(url) }
}

class DatabaseRegistrar : ComponentRegistrar {
    override val components: List<Component<*>> = listOf(Component<DatabaseComponent>(DatabaseChannelHandler(16)))

    companion object {
        fun a(lookup: ComponentLookup) = DatabaseComponent()
    }
}
