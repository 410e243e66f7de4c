package completion

import com.google.android.gms.tasks.Task
import database.TaskCompletionListener
import kotlin.jvm.internal.Ref

/** The follow-up of a write: answers it as a completion would, unless answered; a pending write stands locally. */
class TimeoutRunnable(
    private val replied: Ref.BooleanRef,
    private val task: Task,
    private val callback: (Result<Any?>) -> Unit,
    private val kind: Int
) : Runnable {
    override fun run() = TaskCompletionListener(kind, replied, callback).onComplete(task)
}
