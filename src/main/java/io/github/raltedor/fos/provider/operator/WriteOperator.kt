package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel

// Here each requested _file_ gets the lines its model holds.
internal class WriteOperator(request: Request) : ExistingItemOperator(request, FileModel::write)
