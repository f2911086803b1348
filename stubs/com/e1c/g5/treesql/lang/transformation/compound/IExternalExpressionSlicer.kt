// Stand-in for the query engine's interface of an external source's slicer: it fits expressions of
// one type system into the essences of the other, and slices the source's own fields.
package com.e1c.g5.treesql.lang.transformation.compound

import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ExternalSubExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.IExpressionSlicingFacade
import com.e1c.g5.treesql.lang.execution.ColumnMapping

interface IExternalExpressionSlicer {
    /** An expression of the external source, fitted into a main-system essence. */
    fun fitMainTypeSystem(facade: IExpressionSlicingFacade, node: IExpression, target: SlotEssence): IExpression

    fun sliceFieldExpression(facade: IExpressionSlicingFacade, node: FieldExpression, target: SlotEssence): IExpression

    fun sliceSelect(
        externalSubExpressions: Map<ShortName, ExternalSubExpression>,
        facade: IExpressionSlicingFacade,
        select: SelectStatement,
        columnMappings: List<ColumnMapping>
    ): SelectStatement

    /** A main-system expression, fitted into an essence of the external source. */
    fun fitExternalTypeSystem(facade: IExpressionSlicingFacade, node: IExpression, target: SlotEssence): IExpression
}
