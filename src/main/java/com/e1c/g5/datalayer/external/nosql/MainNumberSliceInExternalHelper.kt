/*
 * Slices a NoSQL field expression into its number or boolean value part, reading the field's
 * essences from the facade's type mapping and slicing at slot 0 for each matching essence.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.IExpressionSlicingFacade
import com.e1c.g5.treesql.lang.functions.FirstNotNullFunctionExpression

// may be only one type essence for field in source table (NUMBER or BOOL)
internal object MainNumberSliceInExternalHelper : ISliceInEssenceHelper {
    @Suppress("DuplicatedCode")
    override operator fun invoke(facade: IExpressionSlicingFacade, node: IExpression): IExpression {
        // find a type essence for field
        val typeDomain = node.typeDomain!!
        val typeMapping = facade.domainTypeSystemContext.getTypesMapping()
        val predefinedEssences =
            setOf(NoSqlDbFieldEssence.NUMBER, NoSqlDbFieldEssence.BOOLEAN)
        // single() throws unless the domain maps to exactly one essence set, and the intersection
        // drops every essence other than NUMBER and BOOLEAN.
        val essences = typeMapping.getEssences(typeDomain)
            .single()
            .intersect(predefinedEssences)
            .also {
                check(it.isNotEmpty())
            }
        val slices = essences.asSequence()
            .map { facade.sliceValueExpression(node, it.forSlot(0)) }
            .toMutableList()
        // When both essences remain, the two slices are combined so the first non-null one is
        // used.
        return if (slices.size == 1) {
            slices.single()
        } else {
            FirstNotNullFunctionExpression(slices)
        }
    }
}
