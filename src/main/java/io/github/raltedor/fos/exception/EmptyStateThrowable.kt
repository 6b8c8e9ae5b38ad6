/*
 * Defines an internal throwable whose fixed message reports an empty state.
 */
package io.github.raltedor.fos.exception

internal class EmptyStateThrowable : Throwable("Empty state")
