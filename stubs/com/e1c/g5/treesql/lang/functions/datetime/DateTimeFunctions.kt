// Stand-in for the query engine's date-time functions: a date-time built from year, month, day,
// hour, minute, second and nano, and one part of a date-time.
package com.e1c.g5.treesql.lang.functions.datetime

import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import org.threeten.bp.temporal.ChronoField

data class DateTimeConstructionFunctionExpression(val arguments: List<IExpression>) : ExpressionBase(*arguments.toTypedArray()) {
    constructor(vararg arguments: IExpression) : this(arguments.toList())

    override fun deepCopy() = DateTimeConstructionFunctionExpression(arguments.map { it.deepCopy() })
}

data class DateTimePartFunctionExpression(val part: ChronoField, val expression: IExpression) : ExpressionBase(expression) {
    override fun deepCopy() = copy(expression = expression.deepCopy())
}
