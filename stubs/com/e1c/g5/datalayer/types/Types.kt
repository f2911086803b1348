// Stand-in for the platform data layer's types: TypeDomain, DbLongType and the names of a type.
package com.e1c.g5.datalayer.types

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5rt.types.G5SimpleType
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.utils.QNames

/** The types a value may take. */
class TypeDomain(private val types: Set<IG5Type>) {
    fun getTypes(): Set<IG5Type> = types
}

/** The 64-bit integer of a database, which the runtime has no base type for. */
object DbLongType : G5SimpleType(QNames("Long", "ДлинноеЦелое"), "dbLong")

fun IG5Type.getName() = LongName(names.name)

fun IG5Type.getNameRu() = LongName(names.nameRu)
