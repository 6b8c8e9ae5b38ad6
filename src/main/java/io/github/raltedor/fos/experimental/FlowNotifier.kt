/*
 * Broadcasts file models, errors and finished operations to registered observers through a shared
 * flow. Observers join through emit, and notify pushes one triple into the flow. A collector,
 * launched in ScopeStore at construction, hands each triple to every observer. It calls onNext,
 * onError and then onComplete for each non-null part. Before each delivered part it waits
 * delayNotifying and increments delayFactor. The delay property multiplies these, and updateFactor
 * resets the count.
 */
package io.github.raltedor.fos.experimental

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.provider.observer.Notifier
import io.github.raltedor.fos.provider.observer.Observer
import io.github.raltedor.fos.store.ScopeStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Implementation of Notifier that dispatches notifications through a shared flow
 */
class FlowNotifier : Notifier {

    private val collector = mutableListOf<Observer>()

    /**
     * A MutableSharedFlow built with defaults has no replay or buffer, so notify suspends until
     * the collector takes the triple, and a triple emitted with no subscriber is dropped.
     */
    private val _emitter = MutableSharedFlow<Triple<ReadableFileModel?, Throwable?, Operation?>>()
    private var delayNotifying: Long = 0
    private var delayFactor: Int = 0
    val emitter
        get() = _emitter.asSharedFlow()

    init {
        ScopeStore.launch {
            emitter.collect { (model, error, info) ->
                collector.forEach { notifyByItems(it, model, error, info) }
            }
        }
    }

    /**
     * The wait per part times the parts delivered since the last updateFactor, for example 3 parts
     * at 100 ms gives 300.
     */
    override val delay: Long
        get() = delayNotifying * delayFactor

    internal fun updateFactor() {
        delayFactor = 0
    }

    override fun emit(observer: Observer) {
        collector.add(observer)
    }

    override suspend fun notify(model: ReadableFileModel?, error: Throwable?, info: Operation?) {
        _emitter.emit(Triple(model, error, info))
    }

    private suspend fun notifyByItems(
        observer: Observer,
        model: ReadableFileModel? = null,
        error: Throwable? = null,
        info: Operation? = null
    ) {
        model?.let {
            delay(delayNotifying)
            delayFactor++
            observer.onNext(it)
        }
        error?.let {
            delay(delayNotifying)
            delayFactor++
            observer.onError(it)
        }
        info?.let {
            delay(delayNotifying)
            delayFactor++
            observer.onComplete(it)
        }
    }
}
