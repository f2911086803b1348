// Stand-in for the query engine's facade that slices an expression into the slots of field essences.
package com.e1c.g5.treesql.internal.lang.transformation.compound.expressions

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.internal.lang.transformation.compound.ITypeSystemContext

interface IExpressionSlicingFacade {
    /** The context of the type system the sliced expressions come from. */
    val domainTypeSystemContext: ITypeSystemContext

    /** The context of the database's (the main) type system. */
    val dbTypeSystemContext: ITypeSystemContext

    fun sliceValueExpression(node: IExpression, slot: SlotEssence): IExpression

    /** The expression of the node's type id. */
    fun sliceExpressionType(node: IExpression): IExpression

    fun generateStaticTypeIdExpression(typeMirror: TypeMirror, essence: IDbFieldEssence): IExpression
}
