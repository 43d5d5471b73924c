package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.FloatIterator

internal class e_2(private val array: FloatArray) : FloatIterator() {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun nextFloat(): Float {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
