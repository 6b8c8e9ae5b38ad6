/*
 * Error consumer type; its companion default rethrows the received throwable unchanged.
 */
package io.github.raltedor.fos.provider.observer

interface ErrorConsumer : Consumer<Throwable> {
    companion object : ErrorConsumer {
        override fun accept(value: Throwable) {
            throw value
        }
    }
}
