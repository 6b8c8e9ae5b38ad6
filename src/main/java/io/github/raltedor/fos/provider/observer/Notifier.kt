/*
 * Event source contract: notify takes an optional model, error or operation, all null by default,
 * and emit takes an Observer.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

interface Notifier {
    suspend fun notify(
        model: ReadableFileModel? = null,
        error: Throwable? = null,
        operation: Operation? = null
    )

    fun emit(observer: Observer)
    val delay: Long
}
