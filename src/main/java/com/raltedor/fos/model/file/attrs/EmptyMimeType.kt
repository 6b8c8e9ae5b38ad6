/*
 * Shared fallback for names with no recognised type; it keeps the default toString.
 */
package com.raltedor.fos.model.file.attrs

internal object EmptyMimeType : MimeType("") {
    override var isSupports: Boolean = false
}
