/*
 * Draws one library grid entry from a HomePageDataV2: a row holding a network image, a spacer and
 * a column with a bold white title and an optional description. The class is itself a two-argument
 * function, so an instance can be passed wherever that lambda shape is expected. invoke may return
 * at once; otherwise it opens the row node, emits the image and spacer, opens the nested column
 * node, emits the texts, then closes the column and the row in that order.
 */
package com.alvevel.dailystudy.home

import androidx.compose.foundation.layout.a2_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.f1_2
import androidx.compose.foundation.layout.r1_2
import androidx.compose.foundation.layout.u1_2
import androidx.compose.foundation.layout.v1_2
import androidx.compose.foundation.layout.x1_2
import androidx.compose.foundation.layout.y_2
import androidx.compose.material3.p2_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q6_2
import androidx.compose.runtime.s_2
import androidx.compose.runtime.u_2
import androidx.compose.ui.b_2
import androidx.compose.ui.graphics.q1_2
import androidx.compose.ui.k_2
import androidx.compose.ui.node.g_2
import androidx.compose.ui.text.font.e0_2

import com.alvevel.dailystudy.home.model.HomePageDataV2

import k2.h
import k2.w_2

internal class LibraryGridItemContent(private val item: HomePageDataV2) : (s_2, Int) -> Unit {
    @Composable
    @ComposableTarget
    override fun invoke(composer: s_2, changed: Int) {
        // The early exit happens only when the low two bits of changed equal 2 and composer.h() is
        // true: changed 6 gives 6 and 3 = 2 and so checks h(), while changed 7 gives 3 and falls
        // through to full emission.
        if ((changed and 0x3) == 0x2 && composer.h()) {
            composer.L()
            return
        }
        // This start call and the u_2.n() call at the end sit behind the same u_2.k() check, so
        // they always come in pairs.
        if (u_2.k()) {
            u_2.o(292369392, changed, -1, "com.alvevel.dailystudy.home.LibraryGridModule.<anonymous>.<anonymous> (HomePageScreen.kt:340)")
        }
        val modifier = k_2.a_5
        val rowModifier = f1_2.n(modifier, h.h(10f))
        val alignment = b_2.a
        val centerVertically = alignment.getCenterVertically()
        val arrangement = c_2.a

        // Row: icon, spacer, text column
        val rowPolicy = r1_2.b(arrangement.d(), centerVertically, composer, 48)
        // The key hash, locals and materialized modifier are read before the node is opened,
        // because the updater below applies them to that node.
        val rowKeyHash = o_2.b(composer, 0).hashCode()
        val rowLocals = composer.s()
        val rowMaterialized = androidx.compose.ui.h.e(composer, rowModifier)
        val node = g_2.L
        val rowConstructor = node.getConstructor()
        // When composer.j() is null, o_2.c() is invoked first; after that the method carries on
        // either way.
        if (composer.j() == null) {
            o_2.c()
        }
        composer.I()
        // A new node is built from the constructor only when composer.e() is true; otherwise t()
        // is called instead.
        if (composer.e()) {
            composer.l(rowConstructor)
        } else {
            composer.t()
        }
        val rowUpdater = q6_2.b(composer)
        // Both nodes get the same five updater steps in the same order: measure policy, resolved
        // locals, key hash, deactivated-node assertion, then modifier.
        q6_2.f(rowUpdater, rowPolicy, node.getSetMeasurePolicy())
        q6_2.f(rowUpdater, rowLocals, node.getSetResolvedCompositionLocals())
        q6_2.f(rowUpdater, rowKeyHash, node.getSetCompositeKeyHash())
        q6_2.d(rowUpdater, node.getApplyOnDeactivatedNodeAssertion())
        q6_2.f(rowUpdater, rowMaterialized, node.getSetModifier())
        val rowScope = v1_2.a

        // 图标
        NetworkImage(item.icon, x1_2.l(modifier, h.h(51f)), null, composer, 48, 4)

        a2_2.a(x1_2.m(modifier, h.h(6f)), composer, 6)

        // Column: title and optional description
        val columnModifier = u1_2.b(rowScope, modifier, 1.0f, false, 2, null)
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

        // A null title becomes an empty string, so the title text call always receives a non-null
        // value.
        val title = item.title ?: ""
        val colors = q1_2.b
        val overflow = j2.s_2.a
        p2_2.g(
            title, null, colors.getWhite_0d7_KjU(), null, w_2.e(13), null, e0_2.b.getBold(), null, 0L, null, null,
            0L, overflow.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, composer, 1597824, 24960, 241578
        )

        // Description is shown only when it has visible text
        composer.W(-1562743898)
        val desc = item.desc
        // A null, empty or whitespace-only desc such as "  " skips the text; a value like "Basics"
        // is shown.
        if (desc != null && !desc.isBlank()) {
            p2_2.g(
                item.desc, null, colors.getWhite_0d7_KjU(), null, w_2.e(11), null, null, null, 0L, null, null,
                0L, overflow.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, composer, 24960, 24960, 241642
            )
        }
        // W and Q run on both sides of the branch regardless of its outcome, so the call sequence
        // has the same shape whether or not the description is drawn.
        composer.Q()
        // These two w() calls match the two I() calls: the first closes the column and the second
        // closes the row.
        composer.w()
        composer.w()
        if (u_2.k()) {
            u_2.n()
        }
    }
}
