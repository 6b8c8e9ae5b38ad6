package io.github.raltedor.fos.store

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The contexts that requests run on (subscribe) and that results are delivered on (observe).
 */
object ScopeStore {

    /**
     * SupervisorJob: a failing request does not cancel the other coroutines launched on this job.
     */
    private var subscribeContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
    /**
     * Dispatchers.Main needs Android's main looper. Off Android, set another observe context
     * first.
     */
    private var observeContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Only launches made after this call use the new context.
     */
    fun setSubscribeContext(context: CoroutineContext) {
        subscribeContext = context
    }

    fun setObserveContext(context: CoroutineContext) {
        observeContext = context
    }

    /**
     * Runs [block] on the observe context.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) = CoroutineScope(observeContext).launch(block = block)

    /**
     * Runs [block] on the subscribe context; what it throws goes to [onError] on the observe
     * context, then [first] runs.
     */
    fun launch(first: () -> Unit, onError: (Throwable) -> Unit, block: suspend CoroutineScope.() -> Unit) =
        CoroutineScope(subscribeContext).launch {
            try {
                block()
            } catch (e: Throwable) {
                // withObserving suspends until onError returns, so first runs after the error is
                // delivered, back on the subscribe context. first runs only when block throws.
                withObserving { onError(e) }
                first()
            }
        }

    suspend fun <T> withObserving(block: suspend CoroutineScope.() -> T): T = withContext(observeContext, block)
}
