/*
 * Maps primitive type natures to NoSQL field essences on top of TypesMappingBase, with
 * NoSqlValueDbConverterProvider supplying value converters. Lookups go through a fixed table of
 * six natures. There are no separate type-identifier essences: non-structure requests get data
 * essences, structure type-id additions do nothing, and asking for a type-id part description
 * throws.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceDescription
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper
import com.e1c.g5.datalayer.mapping.typemapping.TypeMapping
import com.e1c.g5.datalayer.mapping.typemapping.TypesMappingBase
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMap
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import java.util.EnumMap

internal class NoSqlTypesMapping(typeMap: PrimitiveTypeMap) : TypesMappingBase(
    typeMap, NoSqlValueDbConverterProvider
) {

    /**
     * Always true, so stored essence values may be null.
     */
    override val essenceValuesMayBeNull: Boolean
        get() = true

    /**
     * Always throws UnsupportedOperationException, since this mapping defines no type-id part for
     * NoSQL fields.
     */
    override fun getTypeIdPartEssenceDescription(essence: IDbFieldEssence): TypeDescriptor {
        throw UnsupportedOperationException("getTypeIdPartEssenceDescription in NoSqlTypesMapping")
    }

    override fun getNonStructureEssences(types: Set<PrimitiveTypeMirror>): Set<IDbFieldEssence> {
        //Для NoSql баз никакого разделения между данными и идентификаторами нет,
        // поэтому возвращаем все поля как поля данных.
        return getDataEssences(types)
    }

    override fun addTypeIdEssencesForStructure(
        primitiveTypes: Set<PrimitiveTypeMirror>,
        structuralTypes: Set<StructuralTypeMirror>,
        essences: MutableSet<IDbFieldEssence>
    ) {
        //Ничего не требуется т.к. ничего кроме зеркала сущностей данных не хранится
    }

    override fun getEssenceDescription(): IDbFieldEssenceDescription = NoSqlDbFieldEssenceDescription

    override fun getValueHelper(): IDbFieldEssenceValueHelper<*> = NoSqlFieldEssenceValueHelper

    /**
     * Copied into an EnumMap keyed by nature, with each entry wrapping one essence. The same six
     * natures have converters in NoSqlValueDbConverterProvider.
     */
    private val primitiveMappings = EnumMap(
        mapOf(
            PrimitiveTypeNature.Boolean to TypeMapping(NoSqlDbFieldEssence.BOOLEAN),
            PrimitiveTypeNature.Decimal to TypeMapping(NoSqlDbFieldEssence.NUMBER),
            PrimitiveTypeNature.Instant to TypeMapping(NoSqlDbFieldEssence.INSTANT),
            PrimitiveTypeNature.String to TypeMapping(NoSqlDbFieldEssence.STRING),
            PrimitiveTypeNature.Binary to TypeMapping(NoSqlDbFieldEssence.BYTES),
            PrimitiveTypeNature.Long to TypeMapping(NoSqlDbFieldEssence.LONG)
        )
    )

    /**
     * Returns null for any nature outside the six listed in primitiveMappings.
     */
    override fun findMapping(nature: PrimitiveTypeNature) : TypeMapping? = primitiveMappings[nature]

}
