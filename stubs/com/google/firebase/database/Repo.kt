// Stand-in for the Realtime Database's repo and its server, which no registry here serves: holds the
// data tree in memory and acknowledges each write once applied, while connected.
package com.google.firebase.database

import com.google.android.gms.tasks.TaskCompletionSource

@Suppress("UNCHECKED_CAST")
class Repo {
    /** The data tree, in plain values. */
    val data = LinkedHashMap<String, Any?>()
    private var connected = true
    private val waiting = mutableListOf<TaskCompletionSource>()
    private val keptForDisconnect = mutableListOf<() -> Unit>()

    fun schedule(runnable: Runnable) = runnable.run()

    fun setValue(path: String, value: Any?, source: TaskCompletionSource) = send(source) { write(path, value) }

    fun updateChildren(path: String, writes: Map<String, Any?>, source: TaskCompletionSource) =
        send(source) { update(path, writes) }

    fun onDisconnectSetValue(path: String, value: Any?, source: TaskCompletionSource) =
        keep(source) { write(path, value) }

    fun onDisconnectUpdate(path: String, writes: Map<String, Any?>, source: TaskCompletionSource) =
        keep(source) { update(path, writes) }

    /** Disconnects: the server applies the writes kept for disconnect, and later writes wait. */
    fun interrupt() {
        connected = false
        keptForDisconnect.forEach { it() }
        keptForDisconnect.clear()
    }

    fun purgeOutstandingWrites() {
        waiting.forEach { it.setException(DatabaseException("The write was canceled by the user.")) }
        waiting.clear()
    }

    private fun send(source: TaskCompletionSource, apply: () -> Unit) {
        apply()
        if (connected) source.setResult() else waiting += source
    }

    private fun keep(source: TaskCompletionSource, apply: () -> Unit) {
        keptForDisconnect += apply
        source.setResult()
    }

    private fun update(path: String, writes: Map<String, Any?>) =
        writes.forEach { (key, value) -> write("$path/$key", value) }

    /** Null removes; a leaf on the way down gives way, but keeps its value (".value") beside a priority. */
    private fun write(path: String, value: Any?) {
        val keys = path.split('/').filter { it.isNotEmpty() }
        if (keys.isEmpty()) {
            data.clear()
            (value as? Map<String, Any?>)?.let(data::putAll)
            return
        }
        var node: MutableMap<String, Any?> = data
        for (key in keys.dropLast(1)) {
            node = node[key] as? MutableMap<String, Any?>
                ?: LinkedHashMap<String, Any?>().also { child ->
                    if (keys.last() == ".priority") node[key]?.let { child[".value"] = it }
                    node[key] = child
                }
        }
        if (value == null) node.remove(keys.last()) else node[keys.last()] = value
    }
}
