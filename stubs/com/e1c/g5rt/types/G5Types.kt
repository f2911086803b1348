// Stand-in for the platform runtime's types (IG5Type, G5SimpleType, G5EnumType): names and unique id only.
package com.e1c.g5rt.types

import com.e1c.g5rt.types.utils.QNames

interface IG5Type {
    val names: QNames
    val uniqueId: String
}

abstract class G5SimpleType(override val names: QNames, override val uniqueId: String) : IG5Type {
    override fun toString() = names.name
}

class G5EnumType(override val names: QNames, override val uniqueId: String) : IG5Type
