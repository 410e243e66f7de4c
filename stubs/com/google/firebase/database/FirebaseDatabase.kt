// Stand-in for the Firebase Realtime Database client, which no registry here serves: a database, its
// references and on-disconnect actions over an in-memory Repo.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import mapping.PlainTypeConverter
import nodes.BlankNode
import utils.Validator

class DatabaseException(message: String) : RuntimeException(message)

class FirebaseDatabase(private val url: String) {
    lateinit var repo: Repo
        private set

    fun ensureRepo() {
        if (!::repo.isInitialized) repo = Repo()
    }

    fun reference(path: String): DatabaseReference {
        ensureRepo()
        return DatabaseReference(repo, "/" + path.split('/').filter { it.isNotEmpty() }.joinToString("/"))
    }

    fun referenceFromUrl(url: String): DatabaseReference {
        val base = this.url.trimEnd('/')
        if (url != base && !url.startsWith("$base/")) throw DatabaseException("Invalid URL ($url): the database is $base")
        return reference(url.removePrefix(base))
    }
}

class DatabaseReference(val repo: Repo, val path: String) {
    /** The path, null at the root. */
    fun pathString(): String? = path.takeIf { it != "/" }

    fun setValueWithNode(value: Any?, priorityNode: Any) = write(repo, path, value, priorityNode, repo::setValue)

    fun disconnectActions() = OnDisconnect(repo, path)
}

class OnDisconnect(val repo: Repo, val path: String) {
    fun setWithNode(value: Any?, priorityNode: Any) = write(repo, path, value, priorityNode, repo::onDisconnectSetValue)
}

/** Schedules the value in plain types as the tree holds it: its priority under ".priority", a leaf under ".value". */
@Suppress("UNCHECKED_CAST")
private fun write(repo: Repo, path: String, value: Any?, priority: Any, apply: (String, Any?, TaskCompletionSource) -> Unit): Task {
    Validator.validateWritablePath(path)
    val plain = PlainTypeConverter.convert(value)
    val node = when {
        priority == BlankNode.EMPTY || plain == null -> plain
        plain is MutableMap<*, *> -> (plain as MutableMap<String, Any?>).apply { put(".priority", priority) }
        else -> linkedMapOf(".value" to plain, ".priority" to priority)
    }
    val source = TaskCompletionSource()
    repo.schedule { apply(path, node, source) }
    return source.task
}
