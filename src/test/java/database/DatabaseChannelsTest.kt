/*
 * Sends messages through the database channels and checks both the replies and the repo's tree.
 * Each test uses its own app name, so DatabaseProvider gives it a separate component and tree.
 * send returns the live reply list, which later answers still fill, so an empty list means the
 * channel has not answered yet.
 */
package database

import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DatabaseChannelsTest {
    private val url = "https://demo-db.example"
    /**
     * This is one reply holding null, which is how ReplyCallback answers a success that carries
     * Unit.
     */
    private val done = listOf(listOf(null))

    private fun app(name: String) = DatabasePigeonFirebaseApp(name, url)

    private fun tree(app: DatabasePigeonFirebaseApp) = DatabaseProvider.getDatabase(app).repo.data

    private fun send(channel: String, vararg message: Any): List<Any?> {
        val replies = mutableListOf<Any?>()
        DatabaseChannels.handlers.getValue(channel).onMessage(message.toList()) { replies += it }
        return replies
    }

    @Test
    fun writesLandInTheTree() {
        val app = app("writes")
        val replies = listOf(
            send("set", app, DatabaseReferenceRequest("a", 1, null)),
            send("setWithPriority", app, DatabaseReferenceRequest("b", "x", 2)),
            send("setWithPriority", app, DatabaseReferenceRequest("c", mapOf("d" to true), listOf(1))),
            send("update", app, UpdateRequest("e", mapOf("f/g" to listOf(1), "h" to "i"))),
            send("setPriority", app, DatabaseReferenceRequest("a", null, "p"))
        )
        assertEquals(List(5) { done }, replies)
        // setPriority on "a" meets the leaf 1 on the way down, so the repo turns it into {.value:
        // 1, .priority: p}; the update key "f/g" nests g under f.
        assertEquals(
            mapOf(
                "a" to mapOf(".value" to 1, ".priority" to "p"), "b" to mapOf(".value" to "x", ".priority" to 2),
                "c" to mapOf("d" to true, ".priority" to "[1]"), "e" to mapOf("f" to mapOf("g" to listOf(1)), "h" to "i")
            ),
            tree(app)
        )
    }

    @Test
    fun disconnectWritesLandOnGoOfflineAndLaterWritesWait() {
        val app = app("offline")
        val kept = listOf(
            send("onDisconnectSet", app, DatabaseReferenceRequest("a", 1, null)),
            send("onDisconnectSetWithPriority", app, DatabaseReferenceRequest("b", 2, 4)),
            send("onDisconnectUpdate", app, UpdateRequest("d", mapOf("e" to 5)))
        )
        // Disconnect writes are answered at once but touch the tree only when the repo goes
        // offline.
        assertEquals(List(3) { done } to emptyMap<String, Any>(), kept to tree(app))
        assertEquals(done, send("goOffline", app))
        assertEquals(mapOf("a" to 1, "b" to mapOf(".value" to 2, ".priority" to 4), "d" to mapOf("e" to 5)), tree(app))

        val priority = send("setPriority", app, DatabaseReferenceRequest("a", null, 9))
        val set = send("set", app, DatabaseReferenceRequest("f", 6, null))
        // While offline, writes change the tree at once but their completion waits, so neither
        // write has a reply yet.
        assertEquals(emptyList<Any>() to 6, priority to tree(app)["f"])
        // After the main looper idles for three seconds, setPriority is answered as a success
        // while set still has no reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(done to emptyList<Any>(), priority to set)

        assertEquals(done, send("purgeOutstandingWrites", app))
        // Purging fails every waiting write, so set now gets the exception's name and message,
        // while setPriority, already answered, gets no second reply.
        assertEquals(done to listOf(listOf("DatabaseException", "The write was canceled by the user.")), priority to set)
    }

    @Test
    fun refusedRequestsAnswerErrors() {
        val app = app("errors")
        // A URL equal to the database's gives the root "/"; a longer URL keeps its path after the
        // base, here "/a/b".
        assertEquals(listOf(listOf(ReferencePath("/"))), send("refFromURL", app, url))
        assertEquals(listOf(listOf(ReferencePath("/a/b"))), send("refFromURL", app, "$url/a/b"))
        val refused = listOf(
            send("refFromURL", app, "https://other-db.example/a"),
            send("set", app, DatabaseReferenceRequest(".info/x", 1, null)),
            send("setPriority", app, DatabaseReferenceRequest("/.info", null, 1)),
            send("onDisconnectSet", app, DatabaseReferenceRequest("a", Any(), null)),
            send("onDisconnectUpdate", app, UpdateRequest("a", mapOf("b" to mapOf(1 to 2)))),
            send("update", app, UpdateRequest("a", mapOf("b" to 1, "b/c" to 2)))
        )
        // Each refused request gets exactly one reply, and its first element is the exception's
        // class name.
        assertEquals(List(6) { "DatabaseException" }, refused.map { (it.single() as List<*>)[0] })
        // None of the refused writes reached the tree.
        assertEquals(emptyMap<String, Any>(), tree(app))
    }
}
