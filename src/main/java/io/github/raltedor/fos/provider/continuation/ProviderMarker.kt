/*
 * DSL marker annotation carried by the providerContinuation builder functions.
 */
package io.github.raltedor.fos.provider.continuation

@DslMarker
annotation class ProviderMarker
