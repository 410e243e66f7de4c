package surfaces

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.function.Consumer

/** Frees the surface and its texture once the camera hands the surface back. */
class SurfaceReleaser(kind: Int, private val surface: Surface, private val texture: SurfaceTexture) : Consumer<Surface> {
    override fun accept(result: Surface) {
        surface.release()
        texture.release()
    }
}
