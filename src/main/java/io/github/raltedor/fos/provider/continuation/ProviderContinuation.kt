/*
 * Adds requests to the shared RequestStore and builds a Provider bound to two coroutine contexts.
 * By default these are IO for subscribing and Main for observing, each with its own SupervisorJob.
 * A request is stored as soon as it is added, before any Provider is built.
 */
package io.github.raltedor.fos.provider.continuation

import com.raltedor.fos.provider.Provider

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.store.RequestStore

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 创建Provider的行为组
 */
class ProviderContinuation(
    var subscribeOn: CoroutineContext = SupervisorJob() + Dispatchers.IO,
    var observeOn: CoroutineContext = SupervisorJob() + Dispatchers.Main,
) {
    /**
     * Returns the receiver so additions can be chained.
     */
    operator fun ProviderContinuation.plus(request: Request) = apply { from(request) }

    /** Adds the request, as `+ request` in the block. */
    operator fun Request.unaryPlus() = from(this)

    fun ProviderContinuation.from(request: Request) {
        RequestStore.add(request)
    }

    /** 配置Provider */
    fun toProvider(provider: Provider): Provider = provider.subscribeOn(subscribeOn).observeOn(observeOn)

    /** 创建Provider */
    fun toProvider(): Provider = Provider.getInstance().observeOn(observeOn).subscribeOn(subscribeOn)
}
