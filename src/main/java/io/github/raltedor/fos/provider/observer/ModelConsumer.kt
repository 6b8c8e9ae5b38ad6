/*
 * Consumer type for file models; its companion, the default, ignores every model.
 */
package io.github.raltedor.fos.provider.observer

import com.raltedor.fos.model.file.ReadableFileModel

interface ModelConsumer : Consumer<ReadableFileModel> {
    companion object : ModelConsumer {
        override fun accept(value: ReadableFileModel) {
        }
    }
}
