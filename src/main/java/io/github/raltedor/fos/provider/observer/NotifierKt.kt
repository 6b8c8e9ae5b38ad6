/*
 * Builds a Notifier by running the block on a fresh NotifierContinuation. The observers it queued
 * are copied once into an inner NotifierImpl. The continuation's delay is only reported.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

fun notifier(block: NotifierContinuation.() -> Unit): Notifier {
    val continuation = NotifierContinuation()
    block(continuation)
    return object : Notifier {
        override val delay: Long
            get() = continuation.delay
        // Created with a zero wait, so observers are called at once. It must be declared before
        // init, which calls emit on it.
        private val observers = NotifierImpl()

        init {
            continuation.getObservers().forEach { this.emit(it) }
        }

        override fun emit(observer: Observer) {
            observers.emit(observer)
        }

        // The block's notify lambda is called first, then each collected observer in order.
        override suspend fun notify(model: ReadableFileModel?, error: Throwable?, operation: Operation?) {
            continuation.notify(Triple(model, error, operation))
            observers.notify(model, error, operation)
        }
    }
}
