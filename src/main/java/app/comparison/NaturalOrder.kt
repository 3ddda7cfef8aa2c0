/*
 * Orders comparables by their own compareTo, and reversing it yields ReverseOrder, which reverses
 * back here.
 */
package app.comparison

internal object NaturalOrder : Comparator<Comparable<Any?>> {

    fun compareNatural(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareNatural(a, b)

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrder
}
