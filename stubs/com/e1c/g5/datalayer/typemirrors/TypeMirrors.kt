// Stand-in for the platform data layer's type mirrors: a type as one type system sees it.
package com.e1c.g5.datalayer.typemirrors

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import java.util.Objects

open class TypeMirror(
    val typeSystemId: String,
    val name: LongName,
    val localizedLongName: LongName,
    val hostTypeId: String
) {
    /** The main name, or the localized one for the alias. */
    fun getName(alias: Boolean) = if (alias) localizedLongName else name

    /** Special types, such as Null, hold no data of their own. */
    open fun isSpecialType() = false

    /** Mirrors of one host type in one type system are equal, wherever they were made. */
    override fun equals(other: Any?) = other is TypeMirror && other.typeSystemId == typeSystemId && other.hostTypeId == hostTypeId

    override fun hashCode() = Objects.hash(typeSystemId, hostTypeId)

    override fun toString() = "$typeSystemId:$name"
}

enum class PrimitiveTypeNature { Null, Boolean, Decimal, Duration, LocalDate, LocalTime, LocalDateTime, Instant, String, Binary, Long }

sealed class PrimitiveTypeMirror(
    val nature: PrimitiveTypeNature,
    typeSystemId: kotlin.String,
    name: LongName,
    localizedLongName: LongName,
    hostTypeId: kotlin.String
) : TypeMirror(typeSystemId, name, localizedLongName, hostTypeId) {
    class Null(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Null, typeSystemId, name, localizedLongName, hostTypeId) {
        override fun isSpecialType() = true
    }
    class Boolean(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Boolean, typeSystemId, name, localizedLongName, hostTypeId)
    class Decimal(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Decimal, typeSystemId, name, localizedLongName, hostTypeId)
    class Duration(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Duration, typeSystemId, name, localizedLongName, hostTypeId)
    class LocalDate(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.LocalDate, typeSystemId, name, localizedLongName, hostTypeId)
    class LocalTime(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.LocalTime, typeSystemId, name, localizedLongName, hostTypeId)
    class LocalDateTime(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.LocalDateTime, typeSystemId, name, localizedLongName, hostTypeId)
    class Instant(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Instant, typeSystemId, name, localizedLongName, hostTypeId)
    class String(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.String, typeSystemId, name, localizedLongName, hostTypeId)
    class Binary(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Binary, typeSystemId, name, localizedLongName, hostTypeId)
    class Long(typeSystemId: kotlin.String, name: LongName, localizedLongName: LongName, hostTypeId: kotlin.String) :
        PrimitiveTypeMirror(PrimitiveTypeNature.Long, typeSystemId, name, localizedLongName, hostTypeId)
}

/** A structure (or an enum, which has no fields) with the mirrors of its fields. */
class StructuralTypeMirror(
    typeSystemId: String,
    name: LongName,
    localizedLongName: LongName,
    hostTypeId: String,
    val fields: Map<ShortName, TypeMirror>
) : TypeMirror(typeSystemId, name, localizedLongName, hostTypeId)

/** The mirrors of the primitive types of one type system, by nature. */
class PrimitiveTypeMap(val id: String, val map: Map<PrimitiveTypeNature, PrimitiveTypeMirror>) {
    fun get(nature: PrimitiveTypeNature): PrimitiveTypeMirror = map.getValue(nature)
}

/** The type mirrors an expression's value may take. */
data class TypeMirrorDomain(val types: Set<TypeMirror>)

interface TypeDescriptor

data class DecimalTypeDescriptor(val precision: Int, val scale: Int) : TypeDescriptor {
    companion object {
        fun create(precision: Int, scale: Int) = DecimalTypeDescriptor(precision, scale)
    }
}
