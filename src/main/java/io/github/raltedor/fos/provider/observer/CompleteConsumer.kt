/*
 * Completion consumer type; its companion is a no-op used as the default.
 */
package io.github.raltedor.fos.provider.observer

import io.github.raltedor.fos.model.Operation

interface CompleteConsumer : Consumer<Operation> {
    companion object : CompleteConsumer {
        override fun accept(value: Operation) {
        }
    }
}
