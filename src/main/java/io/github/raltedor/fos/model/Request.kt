/*
 * Describes a file request as a parcelable value with an id, optional name, type, state and file
 * models. Creating any Request registers its type in TypeStore.storage by key, so Type.parse can
 * later map that key back to the instance. The type crosses parcels through RequestTypeParceler.
 */
package io.github.raltedor.fos.model

import android.os.Parcelable
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.store.TypeStore
import io.github.raltedor.fos.utils.RequestTypeParceler
import io.github.raltedor.fos.utils.model
import io.github.raltedor.fos.utils.toModel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Suppress("unused")
@Parcelize
data class Request(
    val id: Int,
    val name: String? = null,
    @TypeParceler<Type, RequestTypeParceler>
    val type: Type = Type.EMPTY,
    var state: State = State.EMPTY,
    val items: List<FileModel> = emptyList(),
) : Parcelable {
    /**
     * Declared outside the primary constructor, so it is left out of equals, hashCode, copy and
     * the parcel; an unparcelled request starts with false.
     */
    var isUsedInOperator: Boolean = false
        internal set

    init {
        // Register the request type so it can be resolved by key later
        if (type.key !in TypeStore.storage)
            // The first type seen for a key wins; a later Type with the same key is not stored.
            TypeStore.storage[type.key] = type
    }

    companion object {
        const val NO_ID = -1

        @JvmStatic
        fun empty(): Request =
            Builder.empty()
    }

    /**
     * Its key doubles as its string form, which is what parse looks up.
     */
    abstract class Type {
        abstract val operationName: String
        abstract val key: String

        override fun toString(): String {
            return key
        }

        companion object {
            val DELETE = TypeStore.DeleteType
            val CREATE = TypeStore.CreateType
            val COPY = TypeStore.CopyType
            val MOVE = TypeStore.MoveType
            val READ = TypeStore.ReadType
            val WRITE = TypeStore.WriteType
            val RENAME = TypeStore.RenameType

            val EMPTY = TypeStore.EmptyType

            /**
             * Unknown keys fall back to EMPTY instead of throwing.
             */
            fun parse(name: String): Type {
                return TypeStore.storage[name] ?: EMPTY
            }
        }
    }

    enum class State {
        CANCELED,
        COMPLETED,
        FAILED,
        EMPTY,
        PERFORMING,
        INITIATING
    }

    class Builder {
        var id = NO_ID
        /**
         * This default differs from the constructor's, where name is null.
         */
        var name = "NO_NAME_REQUEST"
        var type: Type = Type.EMPTY
        var state = State.EMPTY
        private val items = mutableListOf<FileModel>()

        fun item(path: String) {
            items += FileModel(path)
        }

        fun item(model: FileModel) {
            items += model
        }

        fun items(vararg paths: String) {
            paths.forEach { item(it) }
        }

        fun items(models: Iterable<FileModel>) {
            items.addAll(models)
        }

        fun items(vararg models: FileModel) {
            items.addAll(models)
        }

        fun build() : Request {
            return Request(id, name, type, state, items)
        }

        companion object {
            @JvmStatic
            fun empty() : Request {
                return Request(NO_ID)
            }
        }
    }

    /**
     * Shorthands that fill items from one model, one path or several paths turned into models.
     */
    constructor(id: Int, name: String? = null, type: Type = Type.EMPTY, state: State = State.EMPTY, item: FileModel) : this(id, name, type, state, listOf(item))
    constructor(id: Int, name: String? = null, type: Type = Type.EMPTY, state: State = State.EMPTY, path: String) : this(id, name, type, state, model(path))
    constructor(id: Int, name: String? = null, type: Type = Type.EMPTY, state: State = State.EMPTY, vararg path: String) : this(id, name, type, state, path.map { it.toModel() })

}
