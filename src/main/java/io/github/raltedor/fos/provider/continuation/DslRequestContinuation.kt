/*
 * Holds a Request, a Provider and two coroutine contexts as mutable state that a DSL block edits
 * through extension functions. Each Request extension ignores its receiver and replaces the held
 * request with a copy, so edits build up in request. Items are appended in call order, and
 * duplicates are kept. The Provider extensions register operator classes for each request type on
 * the receiver provider.
 */
package io.github.raltedor.fos.provider.continuation

import io.github.raltedor.fos.model.file.FileModel
import com.raltedor.fos.provider.Provider

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.utils.provider
import io.github.raltedor.fos.utils.toModel

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * 创建Request的DSL代码块
 */
class DslRequestContinuation(
    var request: Request = Request.empty(),
    var provider: Provider = provider(),
    var observeOn: CoroutineContext = EmptyCoroutineContext,
    var subscribeOn: CoroutineContext = EmptyCoroutineContext,
) {

    @DslMarker
    annotation class Marker

    /**
     * Wraps the path with the FileModel constructor, whereas items(Collection<String>) converts
     * each path with toModel().
     */
    fun Request.item(path: String) = request.item(FileModel(path))

    fun Request.item(model: FileModel) {
        // copy keeps id, name and type, so only items changes.
        request = request.copy(items = request.items + model)
    }

    fun Request.changeId(id: Int) {
        request = request.copy(id = id)
    }

    fun Request.changeName(name: String) {
        request = request.copy(name = name)
    }

    fun Request.changeType(type: Request.Type) {
        request = request.copy(type = type)
    }

    fun Provider.operator(pair: Pair<Request.Type, KClass<out Operator>>) {
        addOperator(pair.first, pair.second)
    }

    /**
     * [Provider.addOperator]
     */
    fun Provider.operators(list: List<Pair<Request.Type, KClass<out Operator>>>) {
        // Registers the pairs one by one in list order.
        list.forEach { (type: Request.Type, kClass: KClass<out Operator>) ->
            addOperator(type, kClass)
        }
    }

    fun Request.items(path: Collection<String>) {
        val models = path.map { it.toModel() }
        request = request.copy(items = request.items + models)
    }

    fun Request.items(list: List<FileModel>) {
        request = request.copy(items = request.items + list)
    }
}
