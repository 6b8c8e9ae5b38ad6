package io.github.raltedor.fos.store

import io.github.raltedor.fos.model.Request

/**
 * The request types, and the storage that resolves a type by its key.
 */
object TypeStore {

    /**
     * The key is both the storage lookup key and what a parcel stores for the type, so each key
     * must be unique. associateByTo keeps the last type for a key.
     */
    abstract class LibraryType(override val key: String, override val operationName: String) : Request.Type()

    object DeleteType : LibraryType("DELETE", "delete")
    object CreateType : LibraryType("CREATE", "create")
    object CopyType : LibraryType("COPY", "copy")
    object MoveType : LibraryType("MOVE", "move")
    object ReadType : LibraryType("READ", "read")
    object WriteType : LibraryType("WRITE", "write")
    object RenameType : LibraryType("RENAME", "rename")
    object EmptyType : LibraryType("EMPTY", "empty")

    /**
     * Key to type; the library's types are here from the start, a request registers its own.
     */
    val storage: MutableMap<String, Request.Type> =
        listOf(DeleteType, CreateType, CopyType, MoveType, ReadType, WriteType, RenameType, EmptyType)
            .associateByTo(mutableMapOf()) { it.key }
}
