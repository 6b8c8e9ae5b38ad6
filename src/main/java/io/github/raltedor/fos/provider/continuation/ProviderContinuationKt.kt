/*
 * Entry points that run a block on a new ProviderContinuation, then configure either the given
 * Provider or the one from Provider.getInstance().
 */
@file:JvmName("ProviderContinuationKt")

package io.github.raltedor.fos.provider.continuation

import com.raltedor.fos.provider.Provider

@ProviderMarker
fun providerContinuation(provider: Provider, block: ProviderContinuation.() -> Unit): Provider =
    ProviderContinuation().apply(block).toProvider(provider)

@ProviderMarker
fun providerContinuation(block: ProviderContinuation.() -> Unit): Provider =
    ProviderContinuation().apply(block).toProvider()
