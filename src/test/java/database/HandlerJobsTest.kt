/*
 * Checks other work that DatabaseChannelHandler does by kind: the components that kinds 12, 14,
 * 15, 16 and 27 create, the camera surface it provides and then releases, snapshot delivery to
 * listener wrappers, and a focus test on views.
 */
package database

import android.app.Activity
import android.util.Size
import android.widget.EditText
import android.widget.LinearLayout
import com.google.firebase.database.DatabaseComponent
import com.google.firebase.database.DatabaseRegistrar
import com.google.firebase.datatransport.TransportFactory
import com.google.firebase.storage.u_2
import common.TextureRequest
import components.ComponentLookup
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uploads.SnapshotCallback
import uploads.SnapshotConsumer
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class HandlerJobsTest {
    /**
     * ComponentLookup declares no members, so an empty object satisfies it.
     */
    private fun create(kind: Int) = DatabaseChannelHandler(kind).create(object : ComponentLookup {})

    @Test
    fun componentFactoriesAndRegistrar() {
        val background = create(12) as ExecutorService
        assertEquals("ran", background.submit(Callable { "ran" }).get())
        // Kind 14 hands back one shared instance on every call, and that instance differs from
        // kind 12's.
        assertSame(create(14), create(14))
        assertNotSame(create(12), create(14))
        var ranOn: Thread? = null
        (create(15) as Executor).execute { ranOn = Thread.currentThread() }
        // Kind 15's executor ran the task on the test's own thread before execute returned.
        assertSame(Thread.currentThread(), ranOn)
        assertTrue(create(16) is DatabaseComponent && create(27) is TransportFactory)
        val registrar = DatabaseRegistrar()
        // process returns the registrar's own components list, not a copy.
        assertSame(registrar.components, DatabaseChannelHandler(0).process(registrar))
    }

    @Test
    fun surfaceIsReleasedWhenTheCameraHandsItBack() {
        val request = TextureRequest(Size(640, 480))
        DatabaseChannelHandler(0).onSurfaceRequested(request)
        assertTrue(request.surface!!.isValid)
        // The next assertion expects the surface to be released by the time close returns.
        request.close()
        assertFalse(request.surface!!.isValid)
    }

    @Test
    fun storageTaskRaisesItsListener() {
        val snapshot = u_2()
        val raised = mutableListOf<u_2>()
        DatabaseChannelHandler(28).d(SnapshotCallback { raised += it }, snapshot)
        DatabaseChannelHandler(27).d(SnapshotConsumer { raised += it }, snapshot)
        // Each call is expected to add the same snapshot once, so two calls give two entries.
        assertEquals(listOf(snapshot, snapshot), raised)
        // Kind 28 given a SnapshotConsumer instead of a SnapshotCallback is expected to throw
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { DatabaseChannelHandler(28).d(SnapshotConsumer {}, snapshot) }
    }

    @Test
    fun viewFocus() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val focused = EditText(activity)
        val other = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(focused); addView(other) })
        focused.requestFocus()
        // Only the view that requested focus passes the test.
        assertTrue(DatabaseChannelHandler(0).test(focused))
        assertFalse(DatabaseChannelHandler(0).test(other))
    }
}
