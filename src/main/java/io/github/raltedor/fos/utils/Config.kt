package io.github.raltedor.fos.utils

import android.util.Log

/**
 * The library's configuration, as Provider and Operator read it.
 */
object Config

/**
 * Writes to Android's log at debug priority with tag "fos", so it needs the Android runtime.
 */
fun debugMessage(message: String) {
    Log.d("fos", message)
}
