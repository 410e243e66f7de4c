// Stand-in for Google Play services' tasks, which no registry here serves: a task that completes once.
package com.google.android.gms.tasks

fun interface OnCompleteListener {
    fun onComplete(task: Task)
}

class Task {
    var isComplete = false
        private set
    var exception: Exception? = null
        private set
    private val listeners = mutableListOf<OnCompleteListener>()

    /** Calls the listener on completion, or at once when the task is already complete. */
    fun addOnCompleteListener(listener: OnCompleteListener): Task {
        if (isComplete) listener.onComplete(this) else listeners += listener
        return this
    }

    internal fun complete(error: Exception?) {
        exception = error
        isComplete = true
        listeners.forEach { it.onComplete(this) }
        listeners.clear()
    }
}

class TaskCompletionSource {
    val task = Task()

    fun setResult() = task.complete(null)

    fun setException(e: Exception) = task.complete(e)
}
