package runnables

import com.google.firebase.database.FirebaseDatabase

/** Kind 4 purges the outstanding writes of the database's repo. */
class DatabaseRunnable(private val database: FirebaseDatabase, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) database.repo.purgeOutstandingWrites()
    }
}
