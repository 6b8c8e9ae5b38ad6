/*
 * Adapts three consumers to the Observer interface, forwarding each event to its matching
 * consumer. With the defaults, models and completions are ignored, while errors are rethrown by
 * ErrorConsumer's companion.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

open class ConsumeObserver(
    private val onNext: Consumer<ReadableFileModel> = ModelConsumer,
    private val onError: Consumer<Throwable> = ErrorConsumer,
    private val onComplete: Consumer<Operation> = CompleteConsumer,
) : Observer {

    override fun onNext(model: ReadableFileModel) {
        onNext.accept(model)
    }

    override fun onError(e: Throwable) {
        onError.accept(e)
    }

    override fun onComplete(operation: Operation) {
        onComplete.accept(operation)
    }
}
