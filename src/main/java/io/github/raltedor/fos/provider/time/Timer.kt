package io.github.raltedor.fos.provider.time

/**
 * Measures the milliseconds from [start] to [stop] as [result].
 */
class Timer {
    private var startTime = 0L

    var result = 0L
        private set

    fun start() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Call after start. Each stop overwrites result with the time since the latest start.
     */
    fun stop() {
        result = System.currentTimeMillis() - startTime
    }
}
