/*
 * Orders comparables backwards by calling b.compareTo(a), so 2 sorts before 1; reversing returns
 * NaturalOrder.
 */
package app.comparison

internal object ReverseOrder : Comparator<Comparable<Any?>> {

    fun compareReverse(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareReverse(a, b)

    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder
}
