package realtime

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.DatabaseReference
import nodes.BlankNode

/** Writes the priority node of the reference's node; the empty node removes it. */
class PriorityRunnable(
    private val reference: DatabaseReference,
    private val node: Any,
    private val source: TaskCompletionSource,
    kind: Int
) : Runnable {
    override fun run() =
        reference.repo.setValue(reference.path + "/.priority", node.takeUnless { it == BlankNode.EMPTY }, source)
}
