package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel

// Here each requested _file_ or _dir_ is deleted with its children.
internal class DeleteOperator(request: Request) : ExistingItemOperator(request, FileModel::delete)
