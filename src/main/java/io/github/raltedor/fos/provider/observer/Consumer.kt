/*
 * Single-method callback type; lambdas are wrapped by the factory functions.
 */
package io.github.raltedor.fos.provider.observer

interface Consumer<T> {
    fun accept(value: T)
}
