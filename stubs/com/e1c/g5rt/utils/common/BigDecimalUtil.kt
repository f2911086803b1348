// Stand-in for the platform runtime's BigDecimal utilities.
package com.e1c.g5rt.utils.common

import java.math.BigDecimal

object BigDecimalUtil {
    /** Strips trailing zeros, keeping a whole number at scale 0 rather than in exponent form. */
    fun normalize(value: BigDecimal): BigDecimal = value.stripTrailingZeros().let { if (it.scale() < 0) it.setScale(0) else it }
}
