/*
 * Collects what a notifier builder block sets: a reported delay, a callback that gets model, error
 * and operation as one Triple, and observers queued by emit.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

class NotifierContinuation(
    var delay: Long = 0,
    var notify: (Triple<ReadableFileModel?, Throwable?, Operation?>) -> Unit = {},
    private val _observers: MutableList<Observer> = mutableListOf()
) {
    // Returns the backing list itself, so changes made through it change the queued observers.
    fun getObservers(): MutableList<Observer> = _observers
    fun emit(observer: Observer) {
        _observers.add(observer)
    }
}
