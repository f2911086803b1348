// Stand-in for the query engine's synthetic expressions: a database field in one slot of an essence,
// and an expression of an external source inside a main-system query.
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.views.ViewField
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.IExpression

data class DbFieldExpression(
    val tableAlias: ShortName,
    val field: ViewField,
    val slot: Int,
    val essence: IDbFieldEssence,
    override val typeDomain: TypeMirrorDomain,
    val nullable: Boolean
) : ExpressionBase() {
    override fun deepCopy() = copy()
}

data class ExternalExpression(val expression: IExpression) : ExpressionBase(expression) {
    override fun deepCopy() = copy(expression = expression.deepCopy())
}
