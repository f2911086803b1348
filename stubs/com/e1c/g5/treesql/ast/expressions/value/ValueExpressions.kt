// Stand-in for the query engine's value expressions: a constant, and a field linked to the table
// it is read from.
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.views.ViewField
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import java.math.BigDecimal

data class ConstantExpression(val value: Any?) : ExpressionBase() {
    override fun deepCopy() = copy()

    companion object Description {
        fun number(value: BigDecimal) = ConstantExpression(value)
        fun arbitrary(value: Any?) = ConstantExpression(value)
    }
}

data class LinkedField(val table: Table, val field: ViewField) {
    /** The table of the query, under its alias. */
    data class Table(val alias: ShortName?)
}

data class FieldExpression(val linkedField: LinkedField?, override val typeDomain: TypeMirrorDomain?) : ExpressionBase() {
    override fun deepCopy() = copy()
}
