/*
 * Tests InstantUtils in two ways: on one concrete instant with its expected packed decimal, and on
 * expression trees. The second test collects every IExpression reachable through the declared
 * fields of the nodes and through lists. It then compares that count with the size of an identity
 * set, so a single node instance that appears at two places in a tree makes the two numbers
 * differ.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.external.nosql.example.Ledger
import com.e1c.g5.datalayer.external.nosql.example.Orders
import com.e1c.g5.datalayer.external.nosql.example.field
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.lang.functions.datetime.DateTimeConstructionFunctionExpression
import com.e1c.g5rt.types.base.InstantG5Type
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.threeten.bp.LocalDateTime
import java.math.BigDecimal
import java.util.Collections
import java.util.IdentityHashMap

class InstantUtilsTest {
    @Test
    fun `packs an instant and unpacks it back`() {
        val instant = LocalDateTime.of(2024, 3, 4, 1, 2, 3, 123_456_789)
        val packed = BigDecimal("2024231231234.56789")

        assertEquals(packed, InstantUtils.convertFromNoSql(instant))
        assertEquals(instant, InstantUtils.convertToNoSql(packed))
        // The hollow value of the NoSQL INSTANT essence is midnight, January 1 of year 0, as a
        // LocalDateTime.
        assertEquals(LocalDateTime.of(0, 1, 1, 0, 0), NoSqlDbFieldEssence.INSTANT.hollowValue)
    }

    @Test
    fun `builds the packing as trees in which no node stands at two places`() {
        val toNoSql = InstantUtils.convertToNoSql(field(Ledger, "created", InstantG5Type.INSTANCE))
        val fromNoSql = InstantUtils.convertFromNoSql(field(Orders, "created", InstantG5Type.INSTANCE))

        assertEquals(7, (toNoSql as DateTimeConstructionFunctionExpression).arguments.size)
        for (tree in listOf(toNoSql, fromNoSql)) {
            val nodes = nodes(tree)
            // The identity set compares nodes by reference, not equals, so equal but separate
            // nodes still count twice; only a reused instance shrinks the set.
            assertEquals(nodes.size, nodes.toCollection(Collections.newSetFromMap(IdentityHashMap())).size)
        }
    }

    /** Every node of the tree, found through the fields of the nodes. */
    private fun nodes(value: Any?): List<IExpression> = when (value) {
        is IExpression -> listOf(value) + value.javaClass.declaredFields.flatMap {
            // Private fields are opened for reading. Only IExpression values and Lists are
            // followed, so nodes held in sets, maps or arrays are not collected.
            it.isAccessible = true
            nodes(it.get(value))
        }
        is List<*> -> value.flatMap(::nodes)
        else -> emptyList()
    }
}
