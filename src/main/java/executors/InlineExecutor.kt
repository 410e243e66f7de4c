package executors

import java.util.concurrent.Executor

/** Runs each task at once on the caller's thread. */
enum class InlineExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
