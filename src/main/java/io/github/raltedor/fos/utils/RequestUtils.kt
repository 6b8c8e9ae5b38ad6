@file:JvmName("RequestUtils")

package io.github.raltedor.fos.utils

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.provider.operator.EmptyOperator
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.provider.continuation.RequestContinuation
import kotlin.reflect.KClass
import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.primaryConstructor

/**
 * The state checks below test the request's progress and are independent of its type. A request
 * can be EMPTY in state while having a concrete type such as READ.
 */
val Request.isEmptyState get() = state == Request.State.EMPTY
val Request.isCompleted get() = state == Request.State.COMPLETED
val Request.isFailed get() = state == Request.State.FAILED
val Request.isCanceled get() = state == Request.State.CANCELED

/**
 * The type checks test which operation the request describes. They look only at type, never at
 * state or items.
 */
val Request.isEmptyType get() = type == Request.Type.EMPTY
val Request.isDelete get() = type == Request.Type.DELETE
val Request.isCreate get() = type == Request.Type.CREATE
val Request.isMove get() = type == Request.Type.MOVE
val Request.isCopy get() = type == Request.Type.COPY
val Request.isRename get() = type == Request.Type.RENAME
val Request.isRead get() = type == Request.Type.READ
val Request.isWrite get() = type == Request.Type.WRITE

/**
 * This compares the whole request against Request.empty() with equals, not just type or state. A
 * request whose type and state are both EMPTY may still fail this if it differs from
 * Request.empty() in id, name or items.
 */
val Request.isEmpty get() = (this == Request.empty())
val Request.isNotEmpty get() = !isEmpty

/**
 * This only checks that the item count is even. Zero items counts as paired, 4 items counts as
 * paired, and 3 items does not. Nothing here checks which items sit next to each other.
 */
fun Request.hasPairedItems() = (items.size % 2) == 0
fun Request.hasNotPairedItems() = !hasPairedItems()

/**
 * Any requestId of -1 or lower means the file is not attached to a request. An id of 0 counts as
 * requested, so a sentinel of 0 would be misread.
 */
val FileModel.isRequested get() = (requestId > Request.NO_ID)

/**
 * The function is inline, so a return inside block can leave the caller. The block runs only when
 * the type is EMPTY, whatever the state.
 */
inline fun Request.onEmptyType(block: (Request) -> Unit) {
    if (isEmptyType)
        block.invoke(this)
}

/**
 * The default provider is obtained anew on every call. The result is whatever provider.from
 * returns for this request.
 */
fun Request.provided(
    provider: Provider = provider(),
): Provider = provider.from(this)

/**
 * The block runs on a fresh Builder before build(), so each call starts from the builder's
 * defaults. Values set by one call never carry over to the next.
 */
inline fun builder(
    block: Request.Builder.() -> Unit,
): Request = Request.Builder().apply(block).build()

/**
 * Creates a request with the specified parameters.
 *
 * @param id The ID of the request.
 * @param name The name of the request.
 * @param type The type of the request. Default is [Request.Type.EMPTY].
 * @param state The state of the request. Default is [Request.State.EMPTY].
 * @param items The list of items associated with the request. Default is an empty list.
 * @return The created request.
 */
fun request(
    id: Int,
    name: String? = null,
    type: Request.Type = Request.Type.EMPTY,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>()
) = Request(id, name, type, state, items)

/**
 * Ids run from 0 to size - 1 in list order, so size 3 gives ids 0, 1 and 2. Every request shares
 * the same name, type, state and items list reference. A size of 0 gives an empty list, and a
 * negative size makes MutableList throw IllegalArgumentException.
 */
fun requests(
    size: Int,
    name: String? = null,
    type: Request.Type = Request.Type.EMPTY,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>()
): List<Request> = MutableList(size) { idx -> Request(idx, name, type, state, items) }

/**
 * Generates a list of empty requests with the specified parameters.
 *
 * @param size The number of requests to generate.
 * @param name The name of the requests. Default is null.
 * @param state The state of the requests. Default is [Request.State.EMPTY].
 * @param items The items of the requests. Default is an empty list.
 * @return A list of empty requests.
 */
fun emptyRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.EMPTY,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a list of read requests with the specified number of requests, name, state, and items.
 *
 * @param size The number of read requests to generate.
 * @param name The name of the read requests. (default: null)
 * @param state The state of the read requests. (default: [Request.State.EMPTY])
 * @param items The items associated with the read requests. (default: empty list)
 * @return A list of read requests.
 */
fun readRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.READ,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a list of [Request] objects for writing operations.
 *
 * @param size The number of requests to generate.
 * @param name The name of the requests.
 * @param state The state of the requests.
 * @param items The list of items to include in the requests.
 * @return A list of write requests.
 */
fun writeRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.WRITE,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a list of copy requests based on the given parameters.
 *
 * @param size The number of copy requests to generate.
 * @param name The name of the copy requests.
 * @param state The state of the copy requests.
 * @param items The file items associated with the copy requests.
 * @return A list of copy requests.
 */
fun copyRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.COPY,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a list of rename requests based on the provided parameters.
 *
 * @param size The number of requests to generate.
 * @param name The name of the requests (default: null).
 * @param state The state of the requests (default: [Request.State.EMPTY]).
 * @param items The items associated with the requests (default: empty list).
 * @return The list of rename requests.
 */
fun renameRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.RENAME,
    name = name,
    state = state,
    items = items,
)

/**
 * Like the other list helpers, this fixes the type to MOVE and numbers the ids from 0. All
 * requests receive the same items list.
 */
fun moveRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.MOVE,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a list of delete requests for deleting files.
 *
 * @param size The number of delete requests to generate.
 * @param name Optional name for the delete requests.
 * @param state The state for the delete requests.
 * @param items The list of files to be deleted.
 * @return A list of delete requests.
 */
fun deleteRequests(
    size: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): List<Request> = requests(
    size = size,
    type = Request.Type.DELETE,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates an empty request with the specified parameters.
 *
 * @param id The ID of the request.
 * @param name The name of the request.
 * @param state The state of the request. Default is [EMPTY][Request.State.EMPTY].
 * @param items The items associated with the request. Default is an empty list.
 * @return The generated empty request.
 */
fun emptyRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList(),
): Request = request(
    id = id,
    type = Request.Type.EMPTY,
    name = name,
    state = state,
    items = items,
)

/**
 * Creates a create request with the specified parameters.
 *
 * @param id The ID of the request.
 * @param name The name of the request. Default is null.
 * @param state The state of the request. Default is [Request.State.EMPTY].
 * @param items The list of file models associated with the request. Default is an empty list.
 * @return The created request.
 */
fun createRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList(),
): Request = request(
    id = id,
    type = Request.Type.CREATE,
    name = name,
    state = state,
    items = items,
)

/**
 * Creates a read request with the specified parameters.
 *
 * @param id The ID of the request.
 * @param name The name of the request.
 * @param state The state of the request. Default is [Request.State.EMPTY].
 * @param items The list of files to be processed. Default is an empty list.
 * @return A [Request] object representing the read request.
 */
fun readRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.READ,
    name = name,
    state = state,
    items = items,
)

/**
 * Creates a [Request] object for writing files.
 *
 * @param id The ID of the request.
 * @param name The name of the request (optional).
 * @param state The state of the request (optional, defaults to [Request.State.EMPTY]).
 * @param items The list of files to be written (optional, defaults to an empty list).
 * @return The [Request] object for writing files.
 */
fun writeRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.WRITE,
    name = name,
    state = state,
    items = items,
)

/**
 * Creates a copy request with the specified parameters.
 *
 * @param id The ID of the request.
 * @param name The name of the request. Default is null.
 * @param state The state of the request. Default is [Request.State.EMPTY].
 * @param items The list of file items associated with the request. Default is an empty list.
 * @return The copy request object.
 */
fun copyRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.COPY,
    name = name,
    state = state,
    items = items,
)

/**
 * Generates a rename request.
 *
 * @param id The ID of the request.
 * @param name The name of the request. (default: null)
 * @param state The state of the request. (default: [Request.State.EMPTY])
 * @param items The list of files to be renamed. (default: emptyList())
 * @return The rename request.
 */
fun renameRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.RENAME,
    name = name,
    state = state,
    items = items,
)

/**
 * Creates a move request.
 *
 * @param id The ID of the request.
 * @param name The name of the request.
 * @param state The state of the request. Default is [Request.State.EMPTY].
 * @param items The list of files to be moved. Default is an empty list.
 * @return The created [Request] object.
 */
fun moveRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.MOVE,
    name = name,
    state = state,
    items = items,
)

/**
 * This fixes the type to DELETE. Any items list is accepted, including an empty one.
 */
fun deleteRequest(
    id: Int,
    name: String? = null,
    state: Request.State = Request.State.EMPTY,
    items: List<FileModel> = emptyList<FileModel>(),
): Request = request(
    id = id,
    type = Request.Type.DELETE,
    name = name,
    state = state,
    items = items,
)

/**
 * Each call builds a new RequestContinuation for this request. The default provider is resolved at
 * call time, so two calls without an argument may get different providers if provider() changes.
 */
fun Request.continuation(
    provider: Provider = provider(),
) = RequestContinuation(
    request = this,
    provider = provider,
)

/**
 * Instantiates the operator class registered for this request's type through its primary
 * constructor, passing the request; falls back to [EmptyOperator].
 */
suspend fun Request.getOperator(
    operators: Map<Request.Type, KClass<out Operator>>
): Operator = operators[type]?.primaryConstructor?.callSuspend(this) ?: EmptyOperator
