package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.CharIterator

internal class c_2(private val array: CharArray) : CharIterator() {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun nextChar(): Char {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
