/*
 * Reports a completed task to a callback as a Result, which is a failure holding the task's
 * exception or otherwise a success.
 */
package completion

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** A completed task's outcome: its exception, or success. */
fun taskResult(task: Task): Result<Any?> = task.exception?.let { Result.failure(it) } ?: Result.success(Unit)

class UpdateCompletionListener(private val callback: (Result<Any?>) -> Unit, kind: Int) : OnCompleteListener {
    // A success carries Unit, which ReplyCallback answers as null.
    override fun onComplete(task: Task) = callback(taskResult(task))
}
