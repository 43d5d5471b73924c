package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.BooleanIterator

internal class a_2(private val array: BooleanArray) : BooleanIterator() {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun nextBoolean(): Boolean {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
