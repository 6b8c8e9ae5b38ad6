/*
 * Turns a file name or a type string into a MimeType subclass. parse takes the extension, looks it
 * up in mimeTypes and picks a subclass from the top-level prefix of the mapped value. instance
 * instead matches a full type string against shared prototypes that have no extension.
 */
package com.raltedor.fos.model.file.attrs

import io.github.raltedor.fos.model.file.attrs.ApplicationMimeType
import io.github.raltedor.fos.utils.mimeTypes

abstract class MimeType(protected val extension: String) {
    protected abstract var isSupports: Boolean

    companion object {
        private val text = TextMimeType("")
        private val video = VideoMimeType("")
        private val file = FileMimeType("")
        private val empty = EmptyMimeType
        /**
         * The prototypes have empty extensions, so TEXT is "text/", VIDEO is "video/" and FILE is
         * "file/".
         */
        val TEXT = text.toString()
        val VIDEO = video.toString()
        val FILE = file.toString()

        @JvmStatic
        infix fun parse(name: String): MimeType {
            // With no dot the whole name is the key: "song.mp3" gives "mp3", but "README" stays
            // "README".
            val type = name.substringAfterLast(".", name)
            // Unknown keys end as EmptyMimeType, and so do mapped values that are null or have an
            // unlisted prefix.
            return if (!mimeTypes.containsKey(type)) {
                EmptyMimeType
            } else {
                val mimetype = mimeTypes[type]
                when {
                    mimetype?.startsWith("application") ?: false -> ApplicationMimeType(type)
                    mimetype?.startsWith("audio") ?: false -> AudioMimeType(type)
                    mimetype?.startsWith("text") ?: false -> TextMimeType(type)
                    mimetype?.startsWith("video") ?: false -> VideoMimeType(type)
                    mimetype?.startsWith("file") ?: false -> FileMimeType(type)
                    else -> EmptyMimeType
                }
            }
        }

        @JvmStatic
        fun instance(value: String): MimeType = when {
            value.contains(TEXT) -> text
            value.contains(VIDEO) -> video
            else -> empty
        }
    }
}
