/*
 * Serialization proxy for EnumEntriesList. It stores only the enum class, and on deserialization
 * readResolve rebuilds the list from that class's constants through EnumEntriesFactory.
 */
package app.enums

import java.io.Serializable

/**
 * EnumEntriesList 的序列化代理类
 */
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    private companion object {
        private const val serialVersionUID: Long = 0
    }

    /**
     * The array's component type is the enum class. This is the only state written to the stream.
     */
    private val enumClass: Class<*> = entries::class.java.componentType!!

    /**
     * 使用 readResolve 方法来处理序列化与反序列化的兼容性
     * 反序列化时使用工厂方法生成 EnumEntries instance
     */
    private fun readResolve(): Any {
        // 通过反射方法获取枚举类中的枚举字段值
        @Suppress("UNCHECKED_CAST")
        val enumConstants = enumClass.enumConstants as Array<E>

        // 反序列化时使用工厂方法生成上述 EnumEntries 的实例
        return EnumEntriesFactory.create(enumConstants)
    }
}
