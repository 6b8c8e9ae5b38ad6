/*
 * Wraps a FileModel in a Parcelable object whose getters all read the wrapped model on each call,
 * so results track the model rather than a snapshot. getList wraps children the same way, so
 * callers can walk a tree without handling FileModel directly.
 */
package com.raltedor.fos.model.file

import android.os.Parcelable

import com.raltedor.fos.model.file.attrs.MimeType
import com.raltedor.fos.model.file.attrs.Size

import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.utils.toReadable

import kotlinx.parcelize.Parcelize

@Parcelize
class ReadableFileModel(private val model: FileModel) : Parcelable {
    /**
     * Builds a new list of wrappers on every call, one for each entry in model.list.
     */
    fun getList(): List<ReadableFileModel> = model.list.map { it.toReadable() }

    fun getSize(): Size = model.size

    fun getName(): String = model.name

    fun getPath(): String = model.path

    fun getExists(): Boolean = model.exists

    fun isDir(): Boolean = model.isDir

    fun getProperties(): FileModel.Properties = model.getProperties()

    fun getLines(): List<String> = model.lines

    fun getMimeType(): MimeType = model.mimeType
}
