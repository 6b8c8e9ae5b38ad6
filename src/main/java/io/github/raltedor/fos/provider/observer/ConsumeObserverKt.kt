/*
 * Builds a ConsumeObserver whose defaults all do nothing, so an unhandled error is swallowed here
 * rather than rethrown.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

fun consumeObserver(
    onNext: Consumer<ReadableFileModel> = modelConsumer { },
    onError: Consumer<Throwable> = errorConsumer { },
    onComplete: Consumer<Operation> = completeConsumer { }
) = ConsumeObserver(onNext, onError, onComplete)
