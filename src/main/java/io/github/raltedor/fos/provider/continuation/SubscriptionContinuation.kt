/*
 * Collects a callback per event (model, error and completion) plus a delay, and wraps the
 * callbacks as typed consumers on request.
 */
package io.github.raltedor.fos.provider.continuation

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.provider.observer.CompleteConsumer
import io.github.raltedor.fos.provider.observer.Consumer
import io.github.raltedor.fos.provider.observer.ErrorConsumer
import io.github.raltedor.fos.provider.observer.ModelConsumer
import io.github.raltedor.fos.provider.observer.completeConsumer
import io.github.raltedor.fos.provider.observer.errorConsumer
import io.github.raltedor.fos.provider.observer.modelConsumer

data class SubscriptionContinuation(
    var onNext: (ReadableFileModel) -> Unit = {},
    var onError: (Throwable) -> Unit = {},
    var onComplete: (Operation) -> Unit = {},
    var delay: Long = 0L,
) {
    // The wrappers capture the callbacks' values at the time of the call, so set the callbacks
    // first; reassigning one later does not reach consumers already built.
    fun toConsumers(): Triple<Consumer<ReadableFileModel>, Consumer<Throwable>, Consumer<Operation>> = Triple(
        modelConsumer(onNext),
        errorConsumer(onError),
        completeConsumer(onComplete)
    )

    // The casts hold because each factory returns its specific type; every accessor rebuilds all
    // three wrappers and keeps one.
    fun toModelConsumer() = toConsumers().first as ModelConsumer
    fun toErrorConsumer() = toConsumers().second as ErrorConsumer
    fun toCompleteConsumer() = toConsumers().third as CompleteConsumer
}
