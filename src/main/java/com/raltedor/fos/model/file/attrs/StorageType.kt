/*
 * Names where a file is stored: external, internal or unknown.
 */
package com.raltedor.fos.model.file.attrs

internal enum class StorageType {
    EXTERNAL,
    INTERNAL,
    UNKNOWN
}
