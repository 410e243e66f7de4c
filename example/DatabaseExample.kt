/*
 * Sends channel messages as a host would and prints each reply: a set, an update, a URL lookup and
 * a refused write, then requests a camera surface.
 */
package database

import android.util.Size
import common.TextureRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plays the host: sends a few channel messages and asks for a camera surface, printing each answer. */
@RunWith(RobolectricTestRunner::class)
class DatabaseExample {
    @Test
    fun run() {
        val app = DatabasePigeonFirebaseApp("example", "https://example-db.example")
        // Each message is the app followed by the request, and the reply lambda prints whatever
        // the handler answers.
        fun send(channel: String, request: Any) =
            DatabaseChannels.handlers.getValue(channel).onMessage(listOf(app, request)) { println("$channel -> $it") }
        send("set", DatabaseReferenceRequest("greeting", "hello", null))
        send("update", UpdateRequest("users/ada", mapOf("name" to "Ada", "born" to 1815)))
        send("refFromURL", "https://example-db.example/users/ada")
        // The first non-empty path segment is .info, so the write is refused and the reply carries
        // DatabaseException.
        send("set", DatabaseReferenceRequest(".info/connected", true, null))
        val request = TextureRequest(Size(640, 480))
        DatabaseChannelHandler(0).onSurfaceRequested(request)
        println("camera surface -> ${request.surface}, valid: ${request.surface?.isValid}")
    }
}
