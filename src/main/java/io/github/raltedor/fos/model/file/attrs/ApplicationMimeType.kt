/*
 * Represents an application MIME type for one extension, marked as not supported, whose string
 * form joins the prefix and the extension.
 */
package io.github.raltedor.fos.model.file.attrs

import com.raltedor.fos.model.file.attrs.MimeType

internal class ApplicationMimeType(extension: String) : MimeType(extension) {
    override var isSupports: Boolean = false

    /**
     * For example, extension "pdf" gives "application/pdf".
     */
    override fun toString(): String = "application/$extension"
}
