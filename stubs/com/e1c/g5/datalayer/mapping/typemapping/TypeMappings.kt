// Stand-in for the platform data layer's base of a types mapping, with the mapping of a primitive
// nature (TypeMapping) and the converters of values to and from a database.
package com.e1c.g5.datalayer.mapping.typemapping

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMap
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror

class TypeMapping(val essence: IDbFieldEssence)

interface IValueDbConverter

data class TrivialValueDbConverter<T>(val valueClass: Class<T>) : IValueDbConverter

interface IValueDbConverterProvider {
    fun findConverter(nature: PrimitiveTypeNature): IValueDbConverter?
}

abstract class TypesMappingBase(
    val typeMap: PrimitiveTypeMap,
    val converterProvider: IValueDbConverterProvider
) : ITypesMapping {
    abstract val essenceValuesMayBeNull: Boolean

    abstract fun getTypeIdPartEssenceDescription(essence: IDbFieldEssence): TypeDescriptor

    abstract fun getValueHelper(): IDbFieldEssenceValueHelper<*>

    /** The mapping of a primitive nature, or null where the nature has no essence. */
    abstract fun findMapping(nature: PrimitiveTypeNature): TypeMapping?

    protected abstract fun getNonStructureEssences(types: Set<PrimitiveTypeMirror>): Set<IDbFieldEssence>

    protected abstract fun addTypeIdEssencesForStructure(
        primitiveTypes: Set<PrimitiveTypeMirror>,
        structuralTypes: Set<StructuralTypeMirror>,
        essences: MutableSet<IDbFieldEssence>
    )

    /** The essences that hold the data of the primitive types, in the order of the types. */
    protected fun getDataEssences(types: Set<PrimitiveTypeMirror>): Set<IDbFieldEssence> =
        types.mapNotNullTo(LinkedHashSet()) { findMapping(it.nature)?.essence }

    override fun getEssences(types: Set<TypeMirror>): List<Set<IDbFieldEssence>> {
        val primitiveTypes = types.filterIsInstance<PrimitiveTypeMirror>().toSet()
        val structuralTypes = types.filterIsInstance<StructuralTypeMirror>().toSet()
        val essences = LinkedHashSet(getNonStructureEssences(primitiveTypes))
        if (structuralTypes.isNotEmpty()) {
            addTypeIdEssencesForStructure(primitiveTypes, structuralTypes, essences)
        }
        return listOf(essences)
    }
}
