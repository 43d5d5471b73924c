package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

internal class f(private val array: IntArray) : IntIterator() {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun nextInt(): Int {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
