package database

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import completion.taskResult
import kotlin.jvm.internal.Ref

/** Answers a write once its task completes, unless the reply was already sent. */
class TaskCompletionListener(kind: Int, private val replied: Ref.BooleanRef, private val callback: (Result<Any?>) -> Unit) :
    OnCompleteListener {
    override fun onComplete(task: Task) {
        if (replied.element) return
        replied.element = true
        callback(taskResult(task))
    }
}
