// Stand-in for the query engine's expression tree: a node, the base that links it to its parent,
// and the arithmetic, cast and CASE nodes.
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import java.math.BigDecimal

interface IExpression {
    var parent: IExpression?

    /** The types the value may take, where the expression knows them. */
    val typeDomain: TypeMirrorDomain?

    /** A copy of the whole subtree, with no node shared with this one. */
    fun deepCopy(): IExpression
}

/** A node that becomes the parent of each of its children. */
abstract class ExpressionBase(vararg children: IExpression?) : IExpression {
    override var parent: IExpression? = null

    override val typeDomain: TypeMirrorDomain? get() = null

    init {
        children.forEach { it?.parent = this }
    }
}

data class ArithmeticExpression(val operation: Operation, val left: IExpression, val right: IExpression) : ExpressionBase(left, right) {
    enum class Operation { ADD, SUBTRACT, MULTIPLY, DIVIDE, MODULO }

    override fun deepCopy() = copy(left = left.deepCopy(), right = right.deepCopy())

    /** Builds the operations; a number operand becomes a constant. */
    companion object Description {
        fun add(left: IExpression, right: IExpression) = ArithmeticExpression(Operation.ADD, left, right)
        fun add(left: IExpression, right: Number) = add(left, constant(right))
        fun subtract(left: IExpression, right: IExpression) = ArithmeticExpression(Operation.SUBTRACT, left, right)
        fun subtract(left: IExpression, right: Number) = subtract(left, constant(right))
        fun multiply(left: IExpression, right: IExpression) = ArithmeticExpression(Operation.MULTIPLY, left, right)
        fun multiply(left: IExpression, right: Number) = multiply(left, constant(right))
        fun divide(left: IExpression, right: IExpression) = ArithmeticExpression(Operation.DIVIDE, left, right)
        fun divide(left: IExpression, right: Number) = divide(left, constant(right))
        fun modulo(left: IExpression, right: IExpression) = ArithmeticExpression(Operation.MODULO, left, right)
        fun modulo(left: IExpression, right: Number) = modulo(left, constant(right))

        private fun constant(value: Number) = ConstantExpression.Description.number(value as? BigDecimal ?: BigDecimal(value.toString()))
    }
}

data class CastExpression(val expression: IExpression, val type: PrimitiveTypeNature, val descriptor: TypeDescriptor?) : ExpressionBase(expression) {
    override fun deepCopy() = copy(expression = expression.deepCopy())
}

/** CASE [operand] WHEN condition THEN value ... [ELSE elseExpression] END. */
data class CaseExpression(
    val operand: IExpression?,
    val alternatives: MutableList<Alternative>,
    val elseExpression: IExpression?
) : ExpressionBase(operand, elseExpression, *alternatives.flatMap { listOf(it.condition, it.value) }.toTypedArray()) {
    data class Alternative(val condition: IExpression, val value: IExpression)

    override fun deepCopy() = CaseExpression(
        operand?.deepCopy(),
        alternatives.mapTo(mutableListOf()) { Alternative(it.condition.deepCopy(), it.value.deepCopy()) },
        elseExpression?.deepCopy()
    )
}
