/*
 * Declares a callable that turns an expression node, given a slicing facade, into a resulting
 * expression.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.IExpressionSlicingFacade

internal interface ISliceInEssenceHelper {
    operator fun invoke(facade: IExpressionSlicingFacade, node: IExpression): IExpression
}
