/*
 * Declares the callback that receives a camera's request for a preview surface.
 */
package common

interface SurfaceProviderCallback {
    fun onSurfaceRequested(request: TextureRequest)
}
