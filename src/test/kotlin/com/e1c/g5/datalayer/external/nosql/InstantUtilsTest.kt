package com.e1c.g5.datalayer.external.nosql

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.threeten.bp.LocalDateTime
import java.math.BigDecimal

class InstantUtilsTest {
    @Test
    fun `packs an instant and unpacks it back`() {
        val instant = LocalDateTime.of(2024, 3, 4, 1, 2, 3, 123_456_789)
        val packed = BigDecimal("2024231231234.56789")

        assertEquals(packed, InstantUtils.convertFromNoSql(instant))
        assertEquals(instant, InstantUtils.convertToNoSql(packed))
        assertEquals(LocalDateTime.of(0, 1, 1, 0, 0), NoSqlDbFieldEssence.INSTANT.hollowValue)
    }
}
