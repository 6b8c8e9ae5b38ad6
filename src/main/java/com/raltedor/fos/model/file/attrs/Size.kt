/*
 * Converts a byte count into a number in the largest binary unit it exceeds, plus that unit's
 * name. The constructor is private: parse builds an instance from a FileModel's length, and
 * suspendParse builds one on Dispatchers.Default. Both parsedMemory and name are set at
 * construction from memory. The instance suspendParse recomputes them off the calling thread and
 * returns the same object.
 */
package com.raltedor.fos.model.file.attrs

import io.github.raltedor.fos.model.file.FileModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

class Size private constructor(private val memory: Long) {
    /**
     * Holds "UI" only until the init block below replaces it.
     */
    var name: String = "UI"
        private set
    /**
     * Runs before the init block because initialisers execute in declaration order, and the
     * constructor has already set memory.
     */
    private var parsedMemory = parseMemory()

    init {
        name = parseName()
    }

    companion object {
        val UNIDENTIFIED: Double = SizeUnit.UNIDENTIFIED.value
        val B: Double = SizeUnit.B.value
        val KB: Double = SizeUnit.KB.value
        val MB: Double = SizeUnit.MB.value
        val GB: Double = SizeUnit.GB.value
        val TB: Double = SizeUnit.TB.value
        val PB: Double = SizeUnit.PB.value
        val EB: Double = SizeUnit.EB.value
        val ZB: Double = SizeUnit.ZB.value
        val YB: Double = SizeUnit.YB.value

        @JvmStatic
        internal infix fun parse(model: FileModel) = Size(model.length())

        @JvmStatic
        suspend fun suspendParse(memory: Long) = withContext(Dispatchers.Default) {
            Size(memory)
        }

        /**
         * Multiplies base into itself n-1 times: pow(2, 10) starts at 2 and reaches 1024.0 after
         * nine multiplications.
         */
        private fun pow(base: Int, n: Int): Double {
            var result = base * 1.0

            if (n > 0) {
                for (i in 1 until n) {
                    result *= base
                }
            }

            return result
        }
    }

    /**
     * Rounds to the nearest integer, with halves going up: 1536 bytes is 1.5 KB and prints as 2.
     */
    fun getOutputMemory(): Int = parsedMemory.roundToInt()

    /**
     * A zero or negative length lands in UNIDENTIFIED, so the result reads "-1UI".
     */
    override fun toString(): String = getOutputMemory().toString() + this.name

    suspend fun suspendParse() = withContext(Dispatchers.Default) {
        parsedMemory = parseMemory()
        name = parseName()
        this@Size
    }

    /**
     * Thresholds are checked from largest to smallest and are strict above B, so exactly 1024 falls
     * to B: 1024 / 1 = 1024; a single byte is 1B.
     */
    private fun parseMemory(): Double = when {
        memory > YB -> memory / YB
        memory > ZB -> memory / ZB
        memory > EB -> memory / EB
        memory > PB -> memory / PB
        memory > TB -> memory / TB
        memory > GB -> memory / GB
        memory > MB -> memory / MB
        memory > KB -> memory / KB
        memory >= B -> memory / B
        else -> UNIDENTIFIED
    }

    /**
     * Must keep the same thresholds and order as parseMemory, or the printed number and unit
     * disagree.
     */
    private fun parseName(): String = when {
        memory > YB -> "YB"
        memory > ZB -> "ZB"
        memory > EB -> "EB"
        memory > PB -> "PB"
        memory > TB -> "TB"
        memory > GB -> "GB"
        memory > MB -> "MB"
        memory > KB -> "KB"
        memory >= B -> "B"
        else -> "UI"
    }

    /**
     * Unit sizes in bytes as powers of 1024; UNIDENTIFIED's -1 marks lengths below one byte.
     */
    enum class SizeUnit(val value: Double) {
        UNIDENTIFIED(-1.0),
        /**
         * A file's length is counted in bytes, so B is 1.
         */
        B(1.0),
        KB(pow(2, 10)),
        MB(pow(2, 20)),
        GB(pow(2, 30)),
        TB(pow(2, 40)),
        PB(pow(2, 50)),
        EB(pow(2, 60)),
        ZB(pow(2, 70)),
        YB(pow(2, 80));
    }
}
