/*
 * Checks the registry and the mapping of the example source. The registry finds mirrors by host
 * type, by either name, and by host type id, and maps a mirror back to the same host type
 * instance. A structure without a blueprint fails during construction. Each primitive nature maps
 * onto at most one NoSQL essence, and the value helper and the value converters agree with those
 * essences.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.external.nosql.example.colorType
import com.e1c.g5.datalayer.external.nosql.example.orderType
import com.e1c.g5.datalayer.external.nosql.example.source
import com.e1c.g5.datalayer.mapping.typemapping.TrivialValueDbConverter
import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.types.TypeDomain
import com.e1c.g5rt.types.base.NumberG5Type
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal

class NoSqlTypeSystemTest {
    private val registry = source.typeMirrorRegistry
    private val mapping = source.typesMapping

    @Test
    fun `registers mirrors of the primitives, the enum and the structure`() {
        val number = registry.getTypeMirror(NumberG5Type.INSTANCE)
        val order = registry.getTypeMirror(orderType) as StructuralTypeMirror

        assertTrue(number is PrimitiveTypeMirror.Decimal)
        // The count is fixed at 12, so adding a type to the example source changes it.
        assertEquals(12, registry.getAllTypeMirrors().size)
        // Mirror equality depends only on the type-system id and the host type id, so the
        // registered Number mirror equals the structure's field mirror.
        assertEquals(number, order.fields[ShortName("total")])
        assertSame(colorType, registry.getHostType(order.fields.getValue(ShortName("color"))))
        assertEquals(listOf(order), registry.findTypeMirror(null, LongName("Заказ")))
        // Both the main name and the localized name return the same one-item list.
        assertEquals(listOf(order), registry.findTypeMirror(null, LongName("Order")))
        assertSame(order, registry.findTypeMirrorByHostTypeId("order"))
        assertSame(orderType, registry.findHostType(order))
    }

    @Test
    fun `finds nothing under an unknown name and fails on a structure with no blueprint`() {
        assertEquals(emptyList<TypeMirror>(), registry.findTypeMirror(null, LongName("Unknown")))
        val error = assertThrows<IllegalStateException> {
            // Construction alone throws, because the default domain holds orderType and the
            // provider returns no blueprint; the message is the type's printed name.
            NoSqlTypeSystem("noBlueprints", { null }, emptyList(), TypeDomain(setOf(orderType)), emptySet())
        }
        assertEquals("Order", error.message)
    }

    @Test
    fun `maps each primitive nature onto one NoSQL essence`() {
        val essences = mapOf(
            PrimitiveTypeNature.Boolean to NoSqlDbFieldEssence.BOOLEAN,
            PrimitiveTypeNature.Decimal to NoSqlDbFieldEssence.NUMBER,
            PrimitiveTypeNature.Instant to NoSqlDbFieldEssence.INSTANT,
            PrimitiveTypeNature.String to NoSqlDbFieldEssence.STRING,
            PrimitiveTypeNature.Binary to NoSqlDbFieldEssence.BYTES,
            PrimitiveTypeNature.Long to NoSqlDbFieldEssence.LONG
        )
        for (nature in PrimitiveTypeNature.values()) {
            // PrimitiveTypeMap.get throws for a nature with no mirror, so every nature needs one.
            // Natures missing from the table (Null, Duration, LocalDate, LocalTime, LocalDateTime)
            // each expect a single empty set.
            assertEquals(listOf(setOfNotNull(essences[nature])), mapping.getEssences(setOf(mapping.typeMap.get(nature))))
        }
        // The value helper lists every NoSQL essence, in declaration order.
        assertEquals(NoSqlDbFieldEssence.values().toList(), mapping.getValueHelper().values.toList())
        assertEquals(TrivialValueDbConverter(BigDecimal::class.java), mapping.converterProvider.findConverter(PrimitiveTypeNature.Decimal))
        assertEquals(TrivialValueDbConverter(Long::class.java), mapping.converterProvider.findConverter(PrimitiveTypeNature.Long))
        // The Instant converter is keyed by the class of INSTANT's hollow value, which is a
        // LocalDateTime.
        assertEquals(
            TrivialValueDbConverter(NoSqlDbFieldEssence.INSTANT.hollowValue!!.javaClass),
            mapping.converterProvider.findConverter(PrimitiveTypeNature.Instant)
        )
        assertNull(mapping.converterProvider.findConverter(PrimitiveTypeNature.Null))
    }
}
