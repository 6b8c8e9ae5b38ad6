/*
 * Builder-style setters that each replace one callback of a SubscriptionContinuation; the last
 * call for an event wins.
 */
package io.github.raltedor.fos.provider.continuation

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.Operation

fun SubscriptionContinuation.onNext(block: (ReadableFileModel) -> Unit) {
    this.onNext = block
}

fun SubscriptionContinuation.onComplete(block: (Operation) -> Unit) {
    this.onComplete = block
}


fun SubscriptionContinuation.onError(block: (Throwable) -> Unit) {
    this.onError = block
}
