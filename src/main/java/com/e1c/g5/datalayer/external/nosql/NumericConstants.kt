/*
 * Holds fixed BigDecimal constants shared by numeric conversions in this package.
 */
package com.e1c.g5.datalayer.external.nosql

import java.math.BigDecimal

internal object NumericConstants {
    // 1000000000
    val NANOS_PER_SECOND = BigDecimal(1000000000L)

    // 100000
    val MULTIPLY_LEFT_BY: BigDecimal = BigDecimal.valueOf(100000L)

    // 10000
    val DIVIDE_NANO_BY: BigDecimal = BigDecimal.valueOf(10000L)
}
