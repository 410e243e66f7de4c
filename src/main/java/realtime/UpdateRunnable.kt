package realtime

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.OnDisconnect

/** Kind 0 updates the children of a reference; kind 1 keeps the update for disconnect. */
class UpdateRunnable(
    private val target: Any, private val writes: Map<String, Any?>, private val source: TaskCompletionSource,
    values: Map<String, Any?>?, private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) (target as DatabaseReference).let { it.repo.updateChildren(it.path, writes, source) }
        else (target as OnDisconnect).let { it.repo.onDisconnectUpdate(it.path, writes, source) }
    }
}
