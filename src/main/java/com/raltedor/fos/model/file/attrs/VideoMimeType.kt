/*
 * Video type that prints as "video/" followed by its stored extension.
 */
package com.raltedor.fos.model.file.attrs

internal class VideoMimeType(extension: String) : MimeType(extension) {
    override var isSupports: Boolean = false

    override fun toString(): String = "video/$extension"
}
