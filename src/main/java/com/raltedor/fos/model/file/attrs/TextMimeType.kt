/*
 * Text type that prints as "text/" followed by its stored extension.
 */
package com.raltedor.fos.model.file.attrs

internal class TextMimeType(extension: String) : MimeType(extension) {
    override var isSupports: Boolean = false

    override fun toString(): String = "text/$extension"
}
