/*
 * Slices an expression into slot 0 of another system's essence through the slicing facade, then
 * passes the result to a caller-supplied transformer.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.IExpressionSlicingFacade

/**
 * Хелпер для слайсинга выражения в сущность другой системы с последующим преобразованием результата.
 */
internal class SliceInEssenceHelper(val otherSystemEssence : IDbFieldEssence, private val postTransformer: (IExpression) -> IExpression) : ISliceInEssenceHelper {

    /**
     * The transformer receives only the sliced expression, not the original node.
     */
    override fun invoke(facade: IExpressionSlicingFacade, node: IExpression): IExpression = postTransformer(
        facade.sliceValueExpression(node, otherSystemEssence.forSlot(0))
    )

}
