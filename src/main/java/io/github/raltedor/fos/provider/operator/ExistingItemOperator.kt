package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.RequestChecker

// Here [action] is done on each requested _file_ or _dir_, which must exist.
internal abstract class ExistingItemOperator(
    request: Request,
    private val action: FileModel.() -> Boolean,
) : Operator(request) {

    override suspend fun perform() {
        // No item is touched unless the request passes the default check.
        if (notChecked(RequestChecker.default)) {
            return
        }
        // The first failing item ends the request; items done before it stay done.
        attaching {
            // Existence is checked before the action, so a missing item reports FileNotExists
            // rather than a bare failure.
            if (!exists) {
                failure(FileNotExists(this))
                return
            }
            if (!action()) {
                // A false result carries no detail beyond SomethingGoneWrong.
                failure(SomethingGoneWrong())
                return
            }
        }
        // Reached only when every item exists and its action succeeded.
        success()
    }
}
