// Stand-in for the query engine's slicing facade over one external source: it hands what concerns
// the source to the source's slicer and slices the main system's own expressions plainly.
package com.e1c.g5.treesql.internal.lang.transformation.compound.expressions

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DbFieldEssence
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5TypesMapping
import com.e1c.g5.datalayer.mapping.typemapping.ITypesMapping
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.spi.IExternalTypeMirrorRegistry
import com.e1c.g5.datalayer.views.INoSqlView
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.internal.lang.transformation.compound.TypeSystemContext
import com.e1c.g5.treesql.internal.lang.transformation.compound.TypeSystemContextForExternal
import com.e1c.g5.treesql.lang.transformation.compound.IExternalExpressionSlicer
import com.e1c.g5rt.types.IG5Type

class ExpressionSlicingFacade(
    private val externalSlicer: IExternalExpressionSlicer,
    typesMapping: ITypesMapping,
    typeMirrorRegistry: IExternalTypeMirrorRegistry<IG5Type>
) : IExpressionSlicingFacade {
    override val domainTypeSystemContext = TypeSystemContextForExternal(typesMapping, typeMirrorRegistry)

    override val dbTypeSystemContext = TypeSystemContext(G5TypesMapping)

    override fun sliceValueExpression(node: IExpression, slot: SlotEssence): IExpression = when {
        slot.essence is G5DbFieldEssence -> when (node) {
            is ExternalExpression -> externalSlicer.fitMainTypeSystem(this, node.expression, slot)
            is FieldExpression -> node.linkedField!!.let {
                DbFieldExpression(it.table.alias!!, it.field, slot.slot, slot.essence, node.typeDomain!!, false)
            }
            else -> node
        }
        node is FieldExpression && node.linkedField?.field?.view is INoSqlView ->
            externalSlicer.sliceFieldExpression(this, node, slot)
        else -> externalSlicer.fitExternalTypeSystem(this, node, slot)
    }

    override fun sliceExpressionType(node: IExpression) =
        sliceValueExpression(node, domainTypeSystemContext.mainTypesMapping.essenceDescription.typeEssence.forSlot(0))

    override fun generateStaticTypeIdExpression(typeMirror: TypeMirror, essence: IDbFieldEssence): IExpression =
        ConstantExpression.Description.arbitrary(typeMirror.hostTypeId)
}
