// Stand-in for the platform data layer's map of database column types.
package com.e1c.g5.datalayer.typemirrors.dbms

import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature

class DbTypeMap {
    val long = PrimitiveTypeNature.Long
    val decimal = PrimitiveTypeNature.Decimal
}

val DB_TYPE_MAP = DbTypeMap()
