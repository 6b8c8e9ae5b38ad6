/*
 * Callbacks a notifier calls for a file model, a failure, or a finished operation.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

interface Observer {
    fun onNext(model: ReadableFileModel)
    fun onError(e: Throwable)
    fun onComplete(operation: Operation)
}
