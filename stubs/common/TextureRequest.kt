// Stand-in for a camera's request for a preview surface; no camera library is served here. It keeps the
// surface while the preview runs, and close() hands it back through the releaser on its executor.
package common

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

class TextureRequest(val resolution: Size) {
    var surface: Surface? = null
        private set
    private var handBack: (() -> Unit)? = null

    fun provideSurface(surface: Surface, executor: Executor, releaser: Consumer<Surface>) {
        this.surface = surface
        handBack = { executor.execute { releaser.accept(surface) } }
    }

    fun close() {
        handBack?.invoke()
        handBack = null
    }
}
