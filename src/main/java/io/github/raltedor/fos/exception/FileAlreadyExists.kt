/*
 * Internal throwable for a file model that already exists, optionally naming it in the message.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.file.FileModel

internal class FileAlreadyExists : Throwable {
    constructor() : super("File already exist")
    constructor(model: FileModel) : super("${model.name} already exists")
}
