/*
 * Internal throwable carrying a fixed, generic failure message.
 */
package io.github.raltedor.fos.exception

internal class SomethingGoneWrong : Throwable("Something gone wrong")
