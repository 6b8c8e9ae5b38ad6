/*
 * Audio type that prints as "audio/" followed by its stored extension.
 */
package com.raltedor.fos.model.file.attrs

internal class AudioMimeType(extension: String) : MimeType(extension) {
    override var isSupports: Boolean = false

    override fun toString(): String = "audio/$extension"
}
