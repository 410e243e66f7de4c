/*
 * Declares a provider source marker and a handler that receives one.
 */
package providers

interface ProviderSource

interface ProviderHandler {
    fun handle(provider: ProviderSource)
}
