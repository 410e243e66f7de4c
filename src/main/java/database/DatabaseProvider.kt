package database

import com.google.firebase.database.DatabaseComponent
import com.google.firebase.database.FirebaseDatabase
import components.ComponentLookup

/** Hands out each app's database, taking the app's database component from the kind-16 factory. */
object DatabaseProvider : ComponentLookup {
    private val components = HashMap<String, DatabaseComponent>()

    @Synchronized
    fun getDatabase(app: DatabasePigeonFirebaseApp): FirebaseDatabase =
        components.getOrPut(app.appName) { DatabaseChannelHandler(16).create(this) as DatabaseComponent }
            .get(app.databaseURL)
}
