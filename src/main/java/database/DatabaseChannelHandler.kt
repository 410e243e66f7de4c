/*
 * Connects a message channel to Firebase Realtime Database operations, and also serves as a
 * component factory, a surface provider, a view predicate and a listener for storage snapshots.
 * The `kind` value fixed at construction picks the branch in every method that switches on it, so
 * one instance only ever runs one behaviour. In onMessage the message is a List with the app at
 * index 0 and the request at index 1. The database is resolved through DatabaseProvider, the
 * operation runs or is scheduled on the repo, and the result goes back as a Result through a
 * ReplyCallback.
 */
package database

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.a_2
import android.view.Surface
import android.view.View

import bindings.Binding
import callbacks.ReplyCallback
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.database.DatabaseRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.storage.B_2
import com.google.firebase.storage.u_2
import common.PriorityParser
import common.SurfaceProviderCallback
import common.TextureRequest
import completion.TimeoutRunnable
import completion.UpdateCompletionListener
import components.ComponentCreator
import components.ComponentLookup
import components.RegistrarProcessor
import core.RepoRunnable
import core.WriteMerge
import executors.InlineExecutor
import functions.Transform
import handlers.ChannelMessageHandler
import mapping.PlainTypeConverter
import nodes.BlankNode
import providers.ProviderHandler
import providers.ProviderSource
import realtime.PriorityRunnable
import realtime.UpdateRunnable
import replies.ChannelReply
import results.ResultSink
import runnables.DatabaseRunnable
import surfaces.SurfaceReleaser
import uploads.SnapshotCallback
import uploads.SnapshotConsumer
import utils.Utils
import utils.Validator
import views.ViewPredicate

import java.io.Serializable

/**
 * Multi-purpose handler; [kind] selects what each interface method does.
 */
class DatabaseChannelHandler(@JvmField val kind: Int) : ChannelMessageHandler, ComponentCreator, ProviderHandler,
    RegistrarProcessor, Transform, ViewPredicate, SurfaceProviderCallback, B_2 {

    /**
     * Gives the request a Surface backed by a new SurfaceTexture whose buffer size matches the
     * requested resolution.
     */
    override fun onSurfaceRequested(request: TextureRequest) {
        // Texture name 0 is used, and the texture is detached from its GL context right after
        // construction, so it is not left bound to whatever context was current.
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        texture.detachFromGLContext()
        val surface = Surface(texture)
        // The releaser receives both the surface and the texture it wraps.
        request.provideSurface(surface, a_2.k(), SurfaceReleaser(1, surface, texture))
    }

    override fun apply(input: Any?): Any? {
        val list = input as List<*>?
        return null
    }

    /**
     * Returns the registrar's components list as is, with no filtering or wrapping.
     */
    override fun process(registrar: ComponentRegistrar): List<Component<*>> {
        return registrar.components
    }

    override fun handle(provider: ProviderSource) {}

    /**
     * Kind 28 reads the callback from a SnapshotCallback and every other kind reads it from a
     * SnapshotConsumer; in both cases the snapshot is cast to u_2 and passed on unchanged.
     */
    override fun d(listener: Any?, snapshot: Any?) {
        when (kind) {
            28 -> {
                val holder = listener as SnapshotCallback
                val taskSnapshot = snapshot as u_2
                holder.callback.invoke(taskSnapshot)
            }
            else -> {
                val holder = listener as SnapshotConsumer
                val taskSnapshot = snapshot as u_2
                holder.callback.invoke(taskSnapshot)
            }
        }
    }

    /**
     * Every branch casts the message to a List and reads the app from index 0; all but kinds 0 and
     * 2 also read a request from index 1. Each branch gives its ReplyCallback its own second
     * argument and routes any exception to a failure reply.
     */
    override fun onMessage(message: Any?, reply: ChannelReply) {
        // Declared outside the when so that kinds 4 and 6 can assign it; in every other branch it
        // stays null.
        var serializable: Serializable? = null
        // Each kind handles one database channel message.
        when (kind) {
            // Kind 0 replies success as soon as the RepoRunnable is scheduled, not when it runs.
            0 -> {
                val app = (message as List<Any?>)[0] as DatabasePigeonFirebaseApp
                val callback = ReplyCallback(reply, 15)
                try {
                    val database = DatabaseProvider.getDatabase(app)
                    // Runs before database.repo is read, here and in kind 2.
                    database.ensureRepo()
                    val repo = database.repo
                    repo.schedule(RepoRunnable(repo, 2))
                    callback.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 1 resolves a URL to a reference and replies with its path string.
            1 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val url = list[1] as String
                val callback = ReplyCallback(reply, 24)
                try {
                    val path = DatabaseProvider.getDatabase(app).referenceFromUrl(url).pathString()
                    // A null path string is reported as the root "/".
                    val resolvedPath = path ?: "/"
                    val result = ReferencePath(resolvedPath)
                    callback.invoke(Result.success(result))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<ReferencePath>(e))
                }
            }
            // Kind 2 follows the same steps as kind 0 but schedules a DatabaseRunnable built on
            // the database rather than the repo.
            2 -> {
                val app = (message as List<Any?>)[0] as DatabasePigeonFirebaseApp
                val callback = ReplyCallback(reply, 18)
                try {
                    val database = DatabaseProvider.getDatabase(app)
                    database.ensureRepo()
                    database.repo.schedule(DatabaseRunnable(database, 4))
                    callback.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 3 writes the value with a priority node parsed from null, and the reply is sent
            // from the write task's completion listener.
            3 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as DatabaseReferenceRequest
                val callback = ReplyCallback(reply, 19)
                try {
                    val reference = DatabaseProvider.getDatabase(app).reference(request.path)
                    val task = reference.setValueWithNode(request.value, PriorityParser.parse(reference.path, null))
                    // A new flag for each request, handed to the completion listener.
                    val replied = kotlin.jvm.internal.Ref.BooleanRef()
                    task.addOnCompleteListener(TaskCompletionListener(2, replied, callback))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 4 writes the value together with a priority taken from the request.
            4 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as DatabaseReferenceRequest
                val callback = ReplyCallback(reply, 9)
                val priority = request.priority
                try {
                    val reference = DatabaseProvider.getDatabase(app).reference(request.path)
                    // String and Number priorities pass through and null stays null. Any other
                    // type is converted with toString after a warning is printed; for example,
                    // Boolean true becomes "true" with the warning "Unexpected priority type:
                    // Boolean, value: true".
                    if (priority is String) {
                        serializable = priority
                    } else if (priority is Number) {
                        serializable = priority
                    } else if (priority != null) {
                        val warning = "Warning: Unexpected priority type: " + priority.javaClass.simpleName +
                            ", value: " + priority
                        println(warning)
                        serializable = priority.toString()
                    }
                    val task = reference.setValueWithNode(request.value, PriorityParser.parse(reference.path, serializable))
                    val replied = kotlin.jvm.internal.Ref.BooleanRef()
                    task.addOnCompleteListener(TaskCompletionListener(0, replied, callback))
                } catch (e: Exception) {
                    // The failure is printed to standard output with its stack trace before the
                    // failure reply is sent.
                    val error = "Firebase Database setWithPriority error: " + e.message
                    println(error)
                    e.printStackTrace()
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 5 applies a multi-path update under the request's path.
            5 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as UpdateRequest
                val callback = ReplyCallback(reply, 26)
                try {
                    val reference = DatabaseProvider.getDatabase(app).reference(request.path)
                    val value = PlainTypeConverter.convert(request.value)
                    // The converted value must be a Map; hardAssert checks this before the
                    // unchecked cast on the next line.
                    Utils.hardAssert(value is Map<*, *>)
                    val map = value as Map<String, Any?>?
                    val merge = WriteMerge.fromMap(Validator.parseUpdate(reference.path, map))
                    val source = Utils.newCompletionSource()
                    val runnable = UpdateRunnable(reference, merge, source, map, 0)
                    reference.repo.schedule(runnable)
                    // The reply waits on source.task, so it reflects the outcome of the scheduled
                    // update rather than the act of scheduling it.
                    source.task.addOnCompleteListener(UpdateCompletionListener(callback, 3))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 6 changes only the priority: it parses the normalized priority into a node and
            // schedules a PriorityRunnable instead of writing a value.
            6 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as DatabaseReferenceRequest
                val callback = ReplyCallback(reply, 12)
                val priority = request.priority
                try {
                    val reference = DatabaseProvider.getDatabase(app).reference(request.path)
                    if (priority is String) {
                        serializable = priority
                    } else if (priority is Number) {
                        serializable = priority
                    } else if (priority != null) {
                        val warning = "Warning: Unexpected priority type: " + priority.javaClass.simpleName +
                            ", value: " + priority
                        println(warning)
                        serializable = priority.toString()
                    }
                    val path = reference.path
                    val node = PriorityParser.parse(path, serializable)
                    // Validation happens before anything is scheduled, so an invalid path reaches
                    // the catch and produces a failure reply with nothing queued.
                    Validator.validateWritablePath(path)
                    val source = Utils.newCompletionSource()
                    val runnable = PriorityRunnable(reference, node, source, 1)
                    reference.repo.schedule(runnable)
                    val task = source.task
                    // The same flag and callback go both to the completion listener and to the
                    // delayed TimeoutRunnable below.
                    val replied = kotlin.jvm.internal.Ref.BooleanRef()
                    task.addOnCompleteListener(TaskCompletionListener(1, replied, callback))
                    // Follow-up check on the main thread after three seconds.
                    val mainLooper = Looper.getMainLooper()
                    Handler(mainLooper).postDelayed(TimeoutRunnable(replied, task, callback, 1), 3000L)
                } catch (e: Exception) {
                    val error = "Firebase Database setPriority error: " + e.message
                    println(error)
                    e.printStackTrace()
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 7 registers an on-disconnect write with the empty priority node and replies
            // success once the call returns.
            7 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as DatabaseReferenceRequest
                val callback = ReplyCallback(reply, 13)
                try {
                    DatabaseProvider.getDatabase(app).reference(request.path).disconnectActions()
                        .setWithNode(request.value, BlankNode.EMPTY)
                    callback.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            // Kind 8 registers an on-disconnect write with a priority and replies success once
            // setWithNode returns.
            8 -> {
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as DatabaseReferenceRequest
                val callback = ReplyCallback(reply, 29)
                try {
                    val actions = DatabaseProvider.getDatabase(app).reference(request.path).disconnectActions()
                    val value = request.value
                    val priority = request.priority
                    // A String or Number priority is used; anything else falls back to serializable,
                    // which this branch never assigns, so it is null.
                    val keptPriority: Serializable? = if (priority is String || priority is Number) priority else serializable
                    // The priority node is parsed against the disconnect actions' own path, not
                    // the reference's path.
                    actions.setWithNode(value, PriorityParser.parse(actions.path, keptPriority))
                    callback.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
            else -> {
                // Every kind not matched above lands here: an on-disconnect multi-path update.
                // Unlike kind 5, the raw request value is passed to parseUpdate without
                // PlainTypeConverter.
                val list = message as List<Any?>
                val app = list[0] as DatabasePigeonFirebaseApp
                val request = list[1] as UpdateRequest
                val callback = ReplyCallback(reply, 23)
                try {
                    val actions = DatabaseProvider.getDatabase(app).reference(request.path).disconnectActions()
                    val values = request.value
                    val map = Validator.parseUpdate(actions.path, values)
                    val source = Utils.newCompletionSource()
                    val runnable = UpdateRunnable(actions, map, source, values, 1)
                    actions.repo.schedule(runnable)
                    // Success is sent right after scheduling; source.task is not observed in this
                    // branch.
                    callback.invoke(Result.success(Unit))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Unit>(e))
                }
            }
        }
    }

    /**
     * Matches only views that currently have focus.
     */
    override fun test(view: View): Boolean {
        return view.hasFocus()
    }

    /**
     * Kinds 12 to 16, 25 and 26 each map to one factory. Every other kind, including those used by
     * onMessage and d, falls through to TransportRegistrar.a.
     */
    override fun create(lookup: ComponentLookup): Any? {
        when (kind) {
            12 -> return ExecutorsRegistrar.a.get()
            13 -> return ExecutorsRegistrar.c.get()
            14 -> return ExecutorsRegistrar.b.get()
            // Returns the shared InlineExecutor instance instead of building a new one.
            15 -> return InlineExecutor.INSTANCE
            16 -> return DatabaseRegistrar.a(lookup)
            25 -> return TransportRegistrar.c(lookup)
            26 -> return TransportRegistrar.b(lookup)
            else -> return TransportRegistrar.a(lookup)
        }
    }

    /**
     * Ignores both arguments and always builds a handler of kind 17.
     */
    constructor(binding: Binding, sink: ResultSink) : this(17)

    /**
     * Ignores owner and keeps only kind.
     */
    constructor(owner: Any?, kind: Int) : this(kind)
}
