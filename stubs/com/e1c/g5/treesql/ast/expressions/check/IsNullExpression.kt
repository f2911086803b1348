// Stand-in for the query engine's IS [NOT] NULL check.
package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.IExpression

data class IsNullExpression(val expression: IExpression, val negated: Boolean) : ExpressionBase(expression) {
    override fun deepCopy() = copy(expression = expression.deepCopy())
}
