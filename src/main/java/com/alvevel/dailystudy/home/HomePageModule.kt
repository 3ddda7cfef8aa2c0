/*
 * Wraps one home-page source record and a position into a typed card for the home list, with one
 * variant per card kind. Each variant pairs the shared source and order with its own card payload,
 * or a list of items for the grid. Each also builds a string key from a kind prefix, the source id
 * and the order. Because the interface is sealed, a when over HomePageModule can cover every
 * variant.
 */
package com.alvevel.dailystudy.home

import com.alvevel.dailystudy.home.model.DataInfoBooks
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.DataInfoDailyRead
import com.alvevel.dailystudy.home.model.DataInfoLibraryTheme
import com.alvevel.dailystudy.home.model.DataInfoPublisher
import com.alvevel.dailystudy.home.model.DataInfoRecommend
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.model.HomePageDataV2

/**
 * 首页列表的渲染单元.
 *
 * 每个 module 由来源 [HomePageData], 序号 [order] 与对应的卡片数据组成.
 */
sealed interface HomePageModule {
    /** 来源 [HomePageData]. */
    val source: HomePageData

    /** 这个 module 的序号. */
    val order: Int

    /**
     * 列表中的稳定身份, 由类型前缀 + source.id + order 拼成.
     */
    val stableKey: String

    /** 推荐卡片. */
    data class Recommend(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoRecommend,
    ) : HomePageModule {
        /**
         * Computed once at construction, not on each read; source id 12 with order 3 gives
         * recommend-12-3. Declared in the body, it stays out of equals, hashCode and toString, but
         * copy rebuilds it from the new values.
         */
        override val stableKey: String = "recommend-${source.id}-$order"
    }

    /** 书籍卡片. */
    data class Books(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoBooks,
    ) : HomePageModule {
        override val stableKey: String = "books-${source.id}-$order"
    }

    /** 书单主题卡片. */
    data class Library(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoLibraryTheme,
    ) : HomePageModule {
        override val stableKey: String = "library-${source.id}-$order"
    }

    /** 书单网格卡片, 包含多个 [HomePageDataV2]. */
    data class LibraryGrid(
        override val source: HomePageData,
        override val order: Int,
        val items: List<HomePageDataV2>,
    ) : HomePageModule {
        /**
         * The grid prefix differs from the plain library one, so a grid and a library card with
         * the same source and order get different keys.
         */
        override val stableKey: String = "library-grid-${source.id}-$order"
    }

    /** 出版社卡片. */
    data class Publisher(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoPublisher,
    ) : HomePageModule {
        override val stableKey: String = "publisher-${source.id}-$order"
    }

    /** 动画卡片. */
    data class Cartoon(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoCartoon,
    ) : HomePageModule {
        override val stableKey: String = "cartoon-${source.id}-$order"
    }

    /** 每日阅读卡片. */
    data class Daily(
        override val source: HomePageData,
        override val order: Int,
        val info: DataInfoDailyRead,
    ) : HomePageModule {
        /**
         * Two cards of the same kind share a key only if both source id and order match.
         */
        override val stableKey: String = "daily-${source.id}-$order"
    }
}
