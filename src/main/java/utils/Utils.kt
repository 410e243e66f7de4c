/*
 * Holds two helpers: an assertion that throws AssertionError when its condition is false, and a
 * new completion source.
 */
package utils

import com.google.android.gms.tasks.TaskCompletionSource

object Utils {
    fun hardAssert(condition: Boolean) {
        if (!condition) throw AssertionError("hardAssert failed")
    }

    fun newCompletionSource() = TaskCompletionSource()
}
