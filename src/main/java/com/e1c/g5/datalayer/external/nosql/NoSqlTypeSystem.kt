package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.typemapping.TypesMappingBase
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.g5.IStructuralTypeMirrorBlueprintProvider
import com.e1c.g5.datalayer.types.TypeDomain
import com.e1c.g5.treesql.lang.transformation.compound.IExternalExpressionSlicer

/**
 * The type system of a NoSQL source as the host takes it: the registry of its type mirrors, their
 * mapping onto NoSQL field essences, and the slicer of query expressions.
 */
class NoSqlTypeSystem(
    typeSystemId: String,
    blueprintProvider: IStructuralTypeMirrorBlueprintProvider,
    predefinedFieldsTypeDomains: Iterable<TypeDomain>,
    defaultTypeDomain: TypeDomain,
    longFieldNames: Set<ShortName>
) {
    val typeMirrorRegistry = NoSqlTypeMirrorRegistry(typeSystemId, blueprintProvider, predefinedFieldsTypeDomains, defaultTypeDomain)

    val typesMapping: TypesMappingBase = NoSqlTypesMapping(typeMirrorRegistry.typeMap)

    val expressionSlicer: IExternalExpressionSlicer = NoSqlExpressionSlicer(longFieldNames)
}
