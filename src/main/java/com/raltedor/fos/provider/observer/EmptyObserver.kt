/*
 * An Observer singleton whose every callback throws UnsupportedOperationException, so any event
 * delivered to it fails immediately instead of being ignored.
 */
package com.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel

import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.provider.observer.Observer

object EmptyObserver : Observer {

    override fun onNext(model: ReadableFileModel) {
        throw UnsupportedOperationException()
    }

    override fun onError(e: Throwable) {
        throw UnsupportedOperationException()
    }

    override fun onComplete(operation: Operation) {
        throw UnsupportedOperationException()
    }
}
