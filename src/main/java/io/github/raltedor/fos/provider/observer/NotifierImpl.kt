/*
 * Sends file events to observers added by emit, one observer after another. Before each callback
 * it waits a fixed time and counts the callback. The count times the wait gives the total delay.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation
import kotlinx.coroutines.delay

class NotifierImpl : Notifier {
    private val collector = mutableListOf<Observer>()

    private var delayNotifying: Long = 0
    /**
     * Number of callbacks delivered since the object was created or since updateFactor last set it
     * to zero.
     */
    private var delayFactor: Int = 0

    // Total time spent delaying: per-event delay times the number of events delivered
    override val delay: Long
        get() = delayNotifying * delayFactor

    constructor()

    constructor(delay: Long) {
        changeDelayTime(delay)
    }

    internal fun updateFactor() {
        delayFactor = 0
    }

    /**
     * Returns this so calls can be chained; the default of zero means callbacks run without
     * waiting.
     */
    fun changeDelayTime(time: Long = 0L): NotifierImpl {
        this.delayNotifying = time
        return this
    }

    override fun emit(observer: Observer) {
        collector.add(observer)
    }

    override suspend fun notify(model: ReadableFileModel?, error: Throwable?, operation: Operation?) {
        collector.forEach { notifyByItems(it, model, error, operation) }
    }

    /**
     * Each non-null argument gets its own wait and count, in the order onNext, onError,
     * onComplete. For example, with a 100 ms wait, two observers, and a model and an operation but
     * no error, there are 4 waits, delayFactor becomes 4 and delay reports 400.
     */
    private suspend fun notifyByItems(
        observer: Observer,
        model: ReadableFileModel? = null,
        error: Throwable? = null,
        operation: Operation? = null
    ) {
        if (model != null) {
            delay(delayNotifying)
            delayFactor++
            observer.onNext(model)
        }

        if (error != null) {
            delay(delayNotifying)
            delayFactor++
            observer.onError(error)
        }

        if (operation != null) {
            delay(delayNotifying)
            delayFactor++
            observer.onComplete(operation)
        }
    }
}
