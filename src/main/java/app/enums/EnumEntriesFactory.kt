package app.enums

/**
 * 创建枚举条目的工厂类
 */
object EnumEntriesFactory {
    
    /**
     * 创建给定枚举数组的 EnumEntries 实例
     * @param entries 枚举数组
     * @return EnumEntries 实例
     */
    @JvmStatic
    fun <E : Enum<E>> create(entries: Array<E>): EnumEntries<E> {
        // Wraps the given array itself, not a copy.
        return EnumEntriesList(entries)
    }
}
