/*
 * Turns lambdas into Consumer objects and narrows general consumers to their specific types by
 * casting.
 */
package io.github.raltedor.fos.provider.observer

import io.github.raltedor.fos.model.file.FileModel
import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

/**
 * Each cast succeeds only if the receiver was built as that specific type; otherwise it throws
 * ClassCastException.
 */
fun Consumer<FileModel>.toModel() = this as ModelConsumer

fun Consumer<Operation>.toComplete() = this as CompleteConsumer

fun Consumer<Throwable>.toError() = this as ErrorConsumer

/**
 * crossinline is needed because the block runs inside an anonymous object, where a non-local
 * return is not allowed.
 */
inline fun <T> consumer(crossinline block: (T) -> Unit): Consumer<T> = object : Consumer<T> {
    override fun accept(value: T) {
        block.invoke(value)
    }
}

inline fun modelConsumer(crossinline block: (ReadableFileModel) -> Unit): ModelConsumer = object : ModelConsumer {
    override fun accept(value: ReadableFileModel) {
        block.invoke(value)
    }
}

inline fun errorConsumer(crossinline block: (Throwable) -> Unit): ErrorConsumer = object : ErrorConsumer {
    override fun accept(value: Throwable) {
        block.invoke(value)
    }
}

inline fun completeConsumer(crossinline block: (Operation) -> Unit): CompleteConsumer = object : CompleteConsumer {
    override fun accept(value: Operation) {
        block.invoke(value)
    }
}
