package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMap
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.types.DbLongType
import com.e1c.g5.datalayer.types.getName
import com.e1c.g5.datalayer.types.getNameRu
import com.e1c.g5rt.types.G5SimpleType
import com.e1c.g5rt.types.base.BooleanG5Type
import com.e1c.g5rt.types.base.BytesG5Type
import com.e1c.g5rt.types.base.DateG5Type
import com.e1c.g5rt.types.base.DateTimeG5Type
import com.e1c.g5rt.types.base.DurationG5Type
import com.e1c.g5rt.types.base.InstantG5Type
import com.e1c.g5rt.types.base.NullG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.base.TimeG5Type

/**
 * Maps each listed PrimitiveTypeNature to a mirror of its runtime type, all tagged with the same
 * typeSystemId. Long is the one entry backed by DbLongType instead of a G5 base singleton. Each
 * nature appears once, since a repeated key in mapOf would silently keep only the last pair.
 */
internal fun createTypeMap(typeSystemId: String): PrimitiveTypeMap {
    // The map id is derived from the type system id, so "abc" yields "abc_TypeMap". Two type
    // systems with the same id would therefore produce maps with the same id.
    return PrimitiveTypeMap(
        id = "${typeSystemId}_TypeMap",
        map = mapOf(
            PrimitiveTypeNature.Null to mirrorFromG5Type(typeSystemId, NullG5Type.INSTANCE, PrimitiveTypeMirror::Null),
            PrimitiveTypeNature.Boolean to mirrorFromG5Type(typeSystemId, BooleanG5Type.INSTANCE, PrimitiveTypeMirror::Boolean),
            PrimitiveTypeNature.Decimal to mirrorFromG5Type(typeSystemId, NumberG5Type.INSTANCE, PrimitiveTypeMirror::Decimal),
            PrimitiveTypeNature.Duration to mirrorFromG5Type(typeSystemId, DurationG5Type.INSTANCE, PrimitiveTypeMirror::Duration),
            PrimitiveTypeNature.LocalDate to mirrorFromG5Type(typeSystemId, DateG5Type.INSTANCE, PrimitiveTypeMirror::LocalDate),
            PrimitiveTypeNature.LocalTime to mirrorFromG5Type(typeSystemId, TimeG5Type.INSTANCE, PrimitiveTypeMirror::LocalTime),
            PrimitiveTypeNature.LocalDateTime to mirrorFromG5Type(typeSystemId, DateTimeG5Type.INSTANCE, PrimitiveTypeMirror::LocalDateTime),
            PrimitiveTypeNature.Instant to mirrorFromG5Type(typeSystemId, InstantG5Type.INSTANCE, PrimitiveTypeMirror::Instant),
            PrimitiveTypeNature.String to mirrorFromG5Type(typeSystemId, StringG5Type.INSTANCE, PrimitiveTypeMirror::String),
            PrimitiveTypeNature.Binary to mirrorFromG5Type(typeSystemId, BytesG5Type.INSTANCE, PrimitiveTypeMirror::Binary),
            PrimitiveTypeNature.Long to mirrorFromG5Type(typeSystemId, DbLongType, PrimitiveTypeMirror::Long)
        )
    )
}

// Builds a mirror from the type's English and Russian names and its unique id.
private fun mirrorFromG5Type(
    typeSystemId: String,
    type: G5SimpleType,
    makeMirror: (
        typeSystemId: String,
        name: LongName,
        localizedLongName: LongName,
        uniqueId: String
    ) -> PrimitiveTypeMirror
): PrimitiveTypeMirror = makeMirror(typeSystemId, type.getName(), type.getNameRu(), type.uniqueId)
