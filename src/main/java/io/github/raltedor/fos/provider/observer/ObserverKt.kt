/*
 * Turns three lambdas into an Observer; each override passes its argument to the matching lambda.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

/**
 * crossinline is needed because the lambdas are called inside the anonymous object, so they cannot
 * return from the caller.
 */
inline fun observer(
    crossinline onNext: (ReadableFileModel) -> Unit,
    crossinline onError: (Throwable) -> Unit,
    crossinline onComplete: (op: Operation) -> Unit
): Observer {
    return object : Observer {
        override fun onNext(model: ReadableFileModel) = onNext.invoke(model)
        override fun onError(e: Throwable) = onError.invoke(e)
        override fun onComplete(operation: Operation) = onComplete.invoke(operation)
    }
}
