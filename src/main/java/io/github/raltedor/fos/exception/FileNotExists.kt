/*
 * Internal throwable reporting a file that does not exist, optionally naming the file model.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.file.FileModel

internal class FileNotExists : Throwable {
    constructor() : super("File not exists")
    constructor(model: FileModel) : super("${model.name} not exists")
}
