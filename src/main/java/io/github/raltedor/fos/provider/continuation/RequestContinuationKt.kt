/*
 * Builds a RequestContinuation from a DSL block, taking the block's request and provider and
 * applying its observe and subscribe contexts.
 */
@file:JvmName("RequestContinuationKt")

package io.github.raltedor.fos.provider.continuation

@DslRequestContinuation.Marker
inline fun requestContinuation(
    block: DslRequestContinuation.() -> Unit
) = DslRequestContinuation().apply {
    block()
}.let {
    RequestContinuation(it.request, it.provider)
        .observeOn(it.observeOn)
        .subscribeOn(it.subscribeOn)
}
