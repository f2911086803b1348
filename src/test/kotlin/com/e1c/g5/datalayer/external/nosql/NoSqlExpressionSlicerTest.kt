/*
 * Pins the exact trees that the example source's slicer builds in three directions: NoSQL fields
 * sliced into NoSQL essences, main expressions fitted into NoSQL essences, and NoSQL fields
 * (unwrapped from ExternalExpression) fitted into main essences. Expected trees are built by hand
 * from read and constant and compared by equals, so any change in the node shape, argument order
 * or nullability fails them. The last test checks the failures on a nonzero slot and on an essence
 * from the wrong side.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.external.nosql.example.Ledger
import com.e1c.g5.datalayer.external.nosql.example.Orders
import com.e1c.g5.datalayer.external.nosql.example.externalField
import com.e1c.g5.datalayer.external.nosql.example.facade
import com.e1c.g5.datalayer.external.nosql.example.field
import com.e1c.g5.datalayer.external.nosql.example.source
import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DbFieldEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.dbms.DB_TYPE_MAP
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.lang.functions.FirstNotNullFunctionExpression
import com.e1c.g5rt.types.base.BooleanG5Type
import com.e1c.g5rt.types.base.InstantG5Type
import com.e1c.g5rt.types.base.NullG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal

class NoSqlExpressionSlicerTest {
    private val slicer = source.expressionSlicer

    /** The field as the slicers read it from slot 0 of the essence. */
    private fun read(node: IExpression, essence: IDbFieldEssence, nullable: Boolean = true): DbFieldExpression {
        val field = node as FieldExpression
        // Table t and slot 0 match what field() and the slicer produce. NoSQL reads are nullable
        // by default, and main-system reads pass false. The !! operators throw if the node has no
        // linked field or type domain.
        return DbFieldExpression(ShortName("t"), field.linkedField!!.field, 0, essence, field.typeDomain!!, nullable)
    }

    private fun constant(value: Any?) = ConstantExpression.Description.arbitrary(value)

    @Test
    fun `reads a long field as LONG cast to decimal(19,0) and a boolean as the main db booleans`() {
        val counter = field(Orders, "counter", NumberG5Type.INSTANCE)
        val paid = field(Orders, "paid", BooleanG5Type.INSTANCE)
        val amount = field(Orders, "amount", NumberG5Type.INSTANCE)

        // counter is in the source's long field names, so NUMBER reads the LONG essence cast to
        // decimal(19,0); amount is not, so it reads NUMBER directly.
        assertEquals(
            CastExpression(read(counter, NoSqlDbFieldEssence.LONG), DB_TYPE_MAP.decimal, DecimalTypeDescriptor.create(19, 0)),
            slicer.sliceFieldExpression(facade, counter, NoSqlDbFieldEssence.NUMBER.forSlot(0))
        )
        assertEquals(read(amount, NoSqlDbFieldEssence.NUMBER), slicer.sliceFieldExpression(facade, amount, NoSqlDbFieldEssence.NUMBER.forSlot(0)))
        // Only the alternatives are compared: true maps to 1 and false to 0, the form in which the
        // main system keeps booleans in NUMBER.
        val alternatives = (slicer.sliceFieldExpression(facade, paid, NoSqlDbFieldEssence.BOOLEAN.forSlot(0)) as CaseExpression).alternatives
        assertEquals(
            listOf(CaseExpression.Alternative(constant(true), constant(BigDecimal.ONE)), CaseExpression.Alternative(constant(false), constant(BigDecimal.ZERO))),
            alternatives
        )
    }

    @Test
    fun `fits a main instant into NoSQL INSTANT through InstantUtils`() {
        val created = field(Ledger, "created", InstantG5Type.INSTANCE)

        // The main field is read as non-nullable before InstantUtils packs it for NoSQL.
        assertEquals(
            InstantUtils.convertToNoSql(read(created, G5DbFieldEssence.INSTANT, false)),
            slicer.fitExternalTypeSystem(facade, created, NoSqlDbFieldEssence.INSTANT.forSlot(0))
        )
    }

    @Test
    fun `fits a NoSQL field into main NUMBER, into INSTANT with the type-id wrapping, and into the type id`() {
        val amount = externalField("amount", BooleanG5Type.INSTANCE, NumberG5Type.INSTANCE)
        val flag = externalField("flag", NullG5Type.INSTANCE, BooleanG5Type.INSTANCE)
        val due = externalField("due", InstantG5Type.INSTANCE, StringG5Type.INSTANCE)
        // externalField returns the expression inside the ExternalExpression, so the cast gets
        // back the FieldExpression that the slicer expects.
        val booleanSlice = slicer.sliceFieldExpression(facade, flag as FieldExpression, NoSqlDbFieldEssence.BOOLEAN.forSlot(0))
        // The type-id tree has one alternative per data essence, in domain order, each giving the
        // constant for its type, with no subject and no else branch.
        val typeId = CaseExpression(
            null,
            mutableListOf(
                CaseExpression.Alternative(IsNullExpression(read(due, NoSqlDbFieldEssence.INSTANT), true), constant("instant")),
                CaseExpression.Alternative(IsNullExpression(read(due, NoSqlDbFieldEssence.STRING), true), constant("string"))
            ),
            null
        )

        // Boolean and Number both map to main NUMBER, so the inner first-not-null holds the
        // BOOLEAN slice and then the NUMBER slice; only arguments[0] is checked.
        val number = slicer.fitMainTypeSystem(facade, amount, G5DbFieldEssence.NUMBER.forSlot(0)) as FirstNotNullFunctionExpression
        assertEquals(
            listOf(NoSqlDbFieldEssence.BOOLEAN, NoSqlDbFieldEssence.NUMBER).map { slicer.sliceFieldExpression(facade, amount as FieldExpression, it.forSlot(0)) },
            (number.arguments[0] as FirstNotNullFunctionExpression).arguments
        )
        // Null is a special type with no essence, so only the boolean slice is left, and it is
        // returned unwrapped.
        assertEquals(booleanSlice, slicer.fitMainTypeSystem(facade, flag, G5DbFieldEssence.NUMBER.forSlot(0)))
        // The fallback CASE over the type-id tree yields 0, which is the hollow value of main
        // INSTANT in this setup.
        assertEquals(
            FirstNotNullFunctionExpression(
                listOf(
                    InstantUtils.convertFromNoSql(read(due, NoSqlDbFieldEssence.INSTANT)),
                    CaseExpression(null, mutableListOf(CaseExpression.Alternative(IsNullExpression(typeId, true), constant(BigDecimal.ZERO))), null)
                )
            ),
            slicer.fitMainTypeSystem(facade, due, G5DbFieldEssence.INSTANT.forSlot(0))
        )
        // Fitting into the TYPE essence gives the type-id tree itself.
        assertEquals(typeId, slicer.fitMainTypeSystem(facade, due, G5DbFieldEssence.TYPE.forSlot(0)))
    }

    @Test
    fun `refuses slots other than 0 and essences with no helper`() {
        val due = externalField("due", InstantG5Type.INSTANCE)

        // Slot 1 is refused in both directions with IllegalStateException.
        assertThrows<IllegalStateException> { slicer.fitMainTypeSystem(facade, due, G5DbFieldEssence.INSTANT.forSlot(1)) }
        assertThrows<IllegalStateException> { slicer.fitExternalTypeSystem(facade, due, NoSqlDbFieldEssence.INSTANT.forSlot(1)) }
        // Asking for an essence of the wrong side (a NoSQL LONG into main, a main NUMBER into
        // NoSQL) fails with a message starting with "Can't convert".
        for (error in listOf(
            assertThrows<IllegalStateException> { slicer.fitMainTypeSystem(facade, due, NoSqlDbFieldEssence.LONG.forSlot(0)) },
            assertThrows<IllegalStateException> { slicer.fitExternalTypeSystem(facade, due, G5DbFieldEssence.NUMBER.forSlot(0)) }
        )) {
            assertEquals(true, error.message?.startsWith("Can't convert"))
        }
    }
}
