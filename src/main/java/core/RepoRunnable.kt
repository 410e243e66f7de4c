package core

import com.google.firebase.database.Repo

/** Kind 2 takes the repo offline. */
class RepoRunnable(private val repo: Repo, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) repo.interrupt()
    }
}
