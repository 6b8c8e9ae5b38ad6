/*
 * Short forms that build a FileModel from a path string or a File, wrap a model as a
 * ReadableFileModel, and map common extensions to MIME type strings.
 */
package io.github.raltedor.fos.utils

import com.raltedor.fos.model.file.ReadableFileModel
import io.github.raltedor.fos.model.file.FileModel
import java.io.File

fun model(path: String) = FileModel(path)

fun String.toModel() = model(this)

/**
 * Unlike model(path), this stamps the request id onto the model;
 * CheckConfig.REQUEST_COMPARED_ITEMS fails a request whose items do not carry its id.
 */
fun File.toModel(requestId: Int) = FileModel(path, requestId = requestId)

fun FileModel.toReadable() = ReadableFileModel(this)

/**
 * Extension to MIME type, for the common extensions.
 */
val mimeTypes = mapOf(
    "txt" to "text/plain",
    "csv" to "text/csv",
    "html" to "text/html",
    "css" to "text/css",
    "xml" to "text/xml",
    "json" to "application/json",
    "pdf" to "application/pdf",
    "zip" to "application/zip",
    "apk" to "application/vnd.android.package-archive",
    "mp3" to "audio/mpeg",
    "wav" to "audio/wav",
    "ogg" to "audio/ogg",
    "mp4" to "video/mp4",
    "mkv" to "video/x-matroska",
    "webm" to "video/webm",
    "3gp" to "video/3gpp",
)
