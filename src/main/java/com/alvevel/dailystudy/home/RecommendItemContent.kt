/*
 * Draws the recommend module's card: a row with a cover image, a spacer and a column holding a
 * bold title, a description and a white start button whose label is centered in a box. The
 * caller's compact flag is read by both classes and changes only three values: the row value (16
 * versus 25), the spacer (12 versus 16) and the value given to w_2.e for the label (14 versus 16).
 * RecommendItemContent opens a row node and then a column node and closes both with two w() calls.
 * It passes a StartReadingButtonContent as the button's content, and that class opens and closes a
 * single box node.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.layout.a2_2
import androidx.compose.foundation.layout.b0_2
import androidx.compose.foundation.layout.c0_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.f1_2
import androidx.compose.foundation.layout.l_2
import androidx.compose.foundation.layout.r1_2
import androidx.compose.foundation.layout.u1_2
import androidx.compose.foundation.layout.v1_2
import androidx.compose.foundation.layout.x1_2
import androidx.compose.foundation.layout.y_2
import androidx.compose.material3.l2_2
import androidx.compose.material3.p2_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q6_2
import androidx.compose.runtime.s_2
import androidx.compose.runtime.u_2
import androidx.compose.ui.b_2
import androidx.compose.ui.graphics.q1_2
import androidx.compose.ui.graphics.s1_2
import androidx.compose.ui.k_2
import androidx.compose.ui.node.g_2
import androidx.compose.ui.text.font.e0_2

import com.alvevel.dailystudy.R

import k2.h
import k2.w_2

import l8.e_2 as StringResources

internal class RecommendItemContent(
    private val compact: Boolean,
    private val module: HomePageModule.Recommend
) : (s_2, Int) -> Unit {
    @Composable
    @ComposableTarget
    override fun invoke(composer: s_2, changed: Int) {
        // This uses the same early-return rule as the library grid item: the low two bits of
        // changed must equal 2 and composer.h() must return true.
        if ((changed and 0x3) == 0x2 && composer.h()) {
            composer.L()
            return
        }
        if (u_2.k()) {
            u_2.o(18451071, changed, -1, "com.alvevel.dailystudy.home.RecommendModule.<anonymous>.<anonymous>.<anonymous> (HomePageScreen.kt:419)")
        }
        val modifier = k_2.a_5
        // Worked example: compact true passes 16f and false passes 25f; this is the only place
        // where the row modifier depends on compact.
        val rowModifier = f1_2.n(modifier, h.h(if (compact) 16f else 25f))
        val alignment = b_2.a
        val centerVertically = alignment.getCenterVertically()
        val arrangement = c_2.a

        // Row: cover image, spacer, text column
        val rowPolicy = r1_2.b(arrangement.d(), centerVertically, composer, 48)
        val rowKeyHash = o_2.b(composer, 0).hashCode()
        val rowLocals = composer.s()
        val rowMaterialized = androidx.compose.ui.h.e(composer, rowModifier)
        val node = g_2.L
        val rowConstructor = node.getConstructor()
        if (composer.j() == null) {
            o_2.c()
        }
        composer.I()
        if (composer.e()) {
            composer.l(rowConstructor)
        } else {
            composer.t()
        }
        val rowUpdater = q6_2.b(composer)
        q6_2.f(rowUpdater, rowPolicy, node.getSetMeasurePolicy())
        q6_2.f(rowUpdater, rowLocals, node.getSetResolvedCompositionLocals())
        q6_2.f(rowUpdater, rowKeyHash, node.getSetCompositeKeyHash())
        q6_2.d(rowUpdater, node.getApplyOnDeactivatedNodeAssertion())
        q6_2.f(rowUpdater, rowMaterialized, node.getSetModifier())
        val rowScope = v1_2.a

        val icon = module.info.icon
        // The image modifier chains x1_2.d and e_2.b with the fixed factor 0.83125f, and the shape
        // applied to it below uses cornerRadius.
        val imageModifier = e_2.b(x1_2.d(modifier, 0.0f, 1, null), 0.83125f, false, 2, null)
        // cornerRadius is also the compact spacer value below, so changing it changes both the
        // image shape and the gap when compact is true.
        val cornerRadius = 12f
        BookImage(
            icon,
            h1.a_2.a(imageModifier, androidx.compose.foundation.shape.g_2.c(h.h(cornerRadius))),
            composer, 0, 0
        )

        // Worked example: compact true gives a spacer of 12, taken from cornerRadius, while false
        // gives 16.
        a2_2.a(x1_2.m(modifier, if (compact) h.h(cornerRadius) else h.h(16f)), composer, 0)

        // Column: title, description and start button
        val columnModifier = u1_2.b(rowScope, modifier, 1.0f, false, 2, null)
        // The column node is opened the same way as the row: values are gathered first, then the
        // node is built or t() is called, then the same five setters run in the same order.
        val columnPolicy = y_2.a(arrangement.e(), alignment.getStart(), composer, 0)
        val columnKeyHash = o_2.b(composer, 0).hashCode()
        val columnLocals = composer.s()
        val columnMaterialized = androidx.compose.ui.h.e(composer, columnModifier)
        val columnConstructor = node.getConstructor()
        if (composer.j() == null) {
            o_2.c()
        }
        composer.I()
        if (composer.e()) {
            composer.l(columnConstructor)
        } else {
            composer.t()
        }
        val columnUpdater = q6_2.b(composer)
        q6_2.f(columnUpdater, columnPolicy, node.getSetMeasurePolicy())
        q6_2.f(columnUpdater, columnLocals, node.getSetResolvedCompositionLocals())
        q6_2.f(columnUpdater, columnKeyHash, node.getSetCompositeKeyHash())
        q6_2.d(columnUpdater, node.getApplyOnDeactivatedNodeAssertion())
        q6_2.f(columnUpdater, columnMaterialized, node.getSetModifier())
        val columnScope = c0_2.a

        // A null title or desc is replaced with an empty string. Unlike the library grid item, an
        // empty description here still produces a text call.
        val title = module.info.title ?: ""
        val colors = q1_2.b
        val overflow = j2.s_2.a
        p2_2.g(
            title, null, colors.getWhite_0d7_KjU(), null, w_2.e(18), null, e0_2.b.getBold(), null, 0L, null, null,
            0L, overflow.getEllipsis_gIe3tQ8(), false, 4, 0, null, null, composer, 1597824, 24960, 241578
        )

        a2_2.a(x1_2.i(modifier, h.h(5f)), composer, 6)

        val desc = module.info.desc ?: ""
        // The description modifier is built from columnScope with 1.0f, so it only fits inside the
        // column opened above.
        p2_2.g(
            desc, b0_2.b(columnScope, modifier, 1.0f, false, 2, null), colors.getWhite_0d7_KjU(), null, w_2.e(12),
            null, null, null, 0L, null, null, 0L, overflow.getEllipsis_gIe3tQ8(), false, 3, 0, null, null,
            composer, 24960, 24960, 241640
        )

        // The button content is a StartReadingButtonContent passed to y0.k_2.d under key
        // -383264396, the same key that class gives to u_2.o. compact is forwarded, so the label
        // value follows the card's mode.
        l2_2.c(
            x1_2.i(x1_2.h(modifier, 0.0f, 1, null), h.h(35f)), androidx.compose.foundation.shape.g_2.c(h.h(18f)),
            colors.getWhite_0d7_KjU(), 0L, 0.0f, 0.0f, null,
            y0.k_2.d(-383264396, true, StartReadingButtonContent(compact), composer, 54), composer, 12583302,
            120
        )
        // These calls close the column and then the row, matching the two I() calls; there is no
        // conditional text in this method, so no W/Q pair appears.
        composer.w()
        composer.w()
        if (u_2.k()) {
            u_2.n()
        }
    }
}

/**
 * This class is private to this file and holds only compact; for the label, true passes 14 to
 * w_2.e and false passes 16.
 */
private class StartReadingButtonContent(private val compact: Boolean) : (s_2, Int) -> Unit {
    @Composable
    @ComposableTarget
    override fun invoke(composer: s_2, changed: Int) {
        if ((changed and 0x3) == 0x2 && composer.h()) {
            composer.L()
            return
        }
        if (u_2.k()) {
            u_2.o(-383264396, changed, -1, "com.alvevel.dailystudy.home.RecommendModule.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomePageScreen.kt:427)")
        }
        val center = b_2.a.getCenter()
        val modifier = k_2.a_5

        // Box centering the button label
        val boxPolicy = l_2.i(center, false)
        // The box uses l_2.i(center, false) as its policy with the plain modifier, and follows the
        // same gather, open and apply sequence as the row and the column.
        val boxKeyHash = o_2.b(composer, 0).hashCode()
        val boxLocals = composer.s()
        val boxMaterialized = androidx.compose.ui.h.e(composer, modifier)
        val node = g_2.L
        val boxConstructor = node.getConstructor()
        if (composer.j() == null) {
            o_2.c()
        }
        composer.I()
        if (composer.e()) {
            composer.l(boxConstructor)
        } else {
            composer.t()
        }
        val boxUpdater = q6_2.b(composer)
        q6_2.f(boxUpdater, boxPolicy, node.getSetMeasurePolicy())
        q6_2.f(boxUpdater, boxLocals, node.getSetResolvedCompositionLocals())
        q6_2.f(boxUpdater, boxKeyHash, node.getSetCompositeKeyHash())
        q6_2.d(boxUpdater, node.getApplyOnDeactivatedNodeAssertion())
        q6_2.f(boxUpdater, boxMaterialized, node.getSetModifier())

        // The label is looked up from R.string.startreading on every invoke, and its colour is a
        // fixed value passed to s1_2.d.
        p2_2.g(
            StringResources.a.r(R.string.startreading), null, s1_2.d(0xFFFF7894L), null,
            w_2.e(if (compact) 14 else 16), null, e0_2.b.getBold(), null, 0L, null, null, 0L, 0, false, 1, 0,
            null, null, composer, 1573248, 24576, 245674
        )
        // This single w() matches the single I() that opened the box.
        composer.w()
        if (u_2.k()) {
            u_2.n()
        }
    }
}
