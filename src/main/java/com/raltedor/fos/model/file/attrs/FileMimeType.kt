/*
 * File type that prints as "file/" followed by its stored extension.
 */
package com.raltedor.fos.model.file.attrs

internal class FileMimeType(extension: String) : MimeType(extension) {
    override var isSupports: Boolean = false

    override fun toString(): String = "file/$extension"
}
