// Stand-in for the platform data layer's mirrors of runtime types: blueprints of structures, the
// creators of enum and structure mirrors, and the main system's type mirror registry.
package com.e1c.g5.datalayer.typemirrors.g5

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMap
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry
import com.e1c.g5.datalayer.types.getName
import com.e1c.g5.datalayer.types.getNameRu
import com.e1c.g5rt.types.G5EnumType
import com.e1c.g5rt.types.IG5Type

/** The shape of a structure type: the types of its fields. */
class StructuralTypeMirrorBlueprint(val type: IG5Type, val fields: Map<ShortName, IG5Type>)

fun interface IStructuralTypeMirrorBlueprintProvider {
    fun findBlueprint(type: IG5Type): StructuralTypeMirrorBlueprint?
}

@Suppress("UNUSED_PARAMETER")
fun createEnumTypeMirror(typeMap: PrimitiveTypeMap, typeSystemId: String, enumType: G5EnumType): TypeMirror =
    StructuralTypeMirror(typeSystemId, enumType.getName(), enumType.getNameRu(), enumType.uniqueId, emptyMap())

@Suppress("UNUSED_PARAMETER")
fun createStructuralTypeMirror(
    typeMap: PrimitiveTypeMap,
    typeSystemId: String,
    blueprint: StructuralTypeMirrorBlueprint,
    factTypeMirrorFactory: (IG5Type) -> TypeMirror
): TypeMirror = StructuralTypeMirror(
    typeSystemId, blueprint.type.getName(), blueprint.type.getNameRu(), blueprint.type.uniqueId,
    blueprint.fields.mapValues { factTypeMirrorFactory(it.value) }
)

/** The main system's registry: one mirror for each runtime type, made at its first look-up. */
class G5TypeMirrorRegistry : ITypeMirrorRegistry<IG5Type> {
    private val mirrors = HashMap<IG5Type, TypeMirror>()

    override fun findTypeMirror(type: IG5Type): TypeMirror =
        mirrors.getOrPut(type) { TypeMirror("main", type.getName(), type.getNameRu(), type.uniqueId) }
}
