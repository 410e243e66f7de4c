// Stand-in for an obfuscated helper whose k() gives the executor that runs each task at once on the
// caller's thread.
package android.support.v4.media.session

import executors.InlineExecutor
import java.util.concurrent.Executor

object a_2 {
    fun k(): Executor = InlineExecutor.INSTANCE
}
