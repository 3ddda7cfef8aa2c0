/*
 * Compares two values key by key: compareBy runs each selector on both values, compareNullable
 * orders each pair with null first, and the first nonzero result decides; naturalOrder hands out
 * the shared NaturalOrder object.
 */
package app.comparison

object ComparisonUtils {

    fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>

    fun <T> compareBy(o1: T, o2: T, vararg selectors: (T) -> Comparable<*>?): Int {
        require(selectors.isNotEmpty())
        return compareWithSelectors(o1, o2, selectors)
    }

    fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
        if (a === b) return 0
        // Null sorts first: compareNullable(null, 5) returns -1.
        if (a == null) return -1
        if (b == null) return 1
        return a.compareTo(b)
    }

    private fun <T> compareWithSelectors(
        o1: T,
        o2: T,
        selectors: Array<out (T) -> Comparable<*>?>,
    ): Int {
        for (selector in selectors) {
            val a = selector(o1) as Comparable<Any?>?
            val b = selector(o2) as Comparable<Any?>?
            val result = compareNullable(a, b)
            if (result != 0) return result
        }
        return 0
    }
}
