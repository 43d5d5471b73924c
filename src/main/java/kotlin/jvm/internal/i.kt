package kotlin.jvm.internal

import kotlin.collections.BooleanIterator
import kotlin.collections.ByteIterator
import kotlin.collections.CharIterator
import kotlin.collections.DoubleIterator
import kotlin.collections.FloatIterator
import kotlin.collections.IntIterator
import kotlin.collections.LongIterator
import kotlin.collections.ShortIterator

public object i {
    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun a(array: BooleanArray): BooleanIterator = a_2(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun b(array: ByteArray): ByteIterator = b_2(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun c(array: CharArray): CharIterator = c_2(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun d(array: DoubleArray): DoubleIterator = d_2(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun e(array: FloatArray): FloatIterator = e_2(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun f(array: IntArray): IntIterator = kotlin.jvm.internal.f(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun g(array: LongArray): LongIterator = j(array)

    /** Returns an iterator over the elements of an array. */
    @JvmStatic
    public fun h(array: ShortArray): ShortIterator = k(array)
}
