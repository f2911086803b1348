package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper

object NoSqlFieldEssenceValueHelper : IDbFieldEssenceValueHelper<NoSqlDbFieldEssence> {
    val essenceClass: Class<NoSqlDbFieldEssence> get() = NoSqlDbFieldEssence::class.java
    /**
     * Sorted so that values[n] has intValue n. Int values with a gap or a duplicate, such as 0, 1,
     * 3, fail the init check.
     */
    override val values: Array<NoSqlDbFieldEssence> =
        NoSqlDbFieldEssence.values()
            .sortedBy { it.intValue }
            .toTypedArray()

    init {
        // Each essence must sit at the array index equal to its int value
        check(values.withIndex().all { (index, essence) -> index == essence.intValue })
    }
}
