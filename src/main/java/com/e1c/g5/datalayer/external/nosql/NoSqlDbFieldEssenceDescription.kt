/*
 * Describes NoSQL field essences as having no type essence and no type-id parts. Asking for the
 * type essence throws UnsupportedOperationException, and value handling goes to
 * NoSqlFieldEssenceValueHelper.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceDescription
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper

internal object NoSqlDbFieldEssenceDescription : IDbFieldEssenceDescription {
    override fun getTypeEssence(): IDbFieldEssence {
        throw UnsupportedOperationException("type essence for noSql")
    }

    override fun getTypeIdParts(): Set<IDbFieldEssence> {
        return emptySet()
    }

    override fun getValueHelper(): IDbFieldEssenceValueHelper<*> {
        return NoSqlFieldEssenceValueHelper
    }
}
