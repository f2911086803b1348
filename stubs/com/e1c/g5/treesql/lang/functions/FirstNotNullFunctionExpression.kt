// Stand-in for the query engine's function that yields its first argument that is not NULL.
package com.e1c.g5.treesql.lang.functions

import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.IExpression

data class FirstNotNullFunctionExpression(val arguments: List<IExpression>) : ExpressionBase(*arguments.toTypedArray()) {
    override fun deepCopy() = FirstNotNullFunctionExpression(arguments.map { it.deepCopy() })
}
