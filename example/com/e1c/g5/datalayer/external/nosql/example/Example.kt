/*
 * Sets up a sample host: an enum and a structure type, a NoSQL view (Orders) and a main-system
 * view (Ledger), a NoSqlTypeSystem over these types, and a slicing facade built from that system's
 * slicer, mapping and registry. The helpers turn host types into mirror domains and wrap view
 * fields as typed field expressions. main runs InstantUtils, then the registry, the mapping and
 * the slicer over these objects and prints each result. The tests import source, facade and the
 * helpers, so changes here change what they assert.
 */
package com.e1c.g5.datalayer.external.nosql.example

import com.e1c.g5.datalayer.external.nosql.InstantUtils
import com.e1c.g5.datalayer.external.nosql.NoSqlDbFieldEssence
import com.e1c.g5.datalayer.external.nosql.NoSqlTypeSystem
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DbFieldEssence
import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint
import com.e1c.g5.datalayer.types.TypeDomain
import com.e1c.g5.datalayer.views.INoSqlView
import com.e1c.g5.datalayer.views.IView
import com.e1c.g5.datalayer.views.ViewField
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.LinkedField
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.ExpressionSlicingFacade
import com.e1c.g5rt.types.G5EnumType
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.base.BooleanG5Type
import com.e1c.g5rt.types.base.BytesG5Type
import com.e1c.g5rt.types.base.InstantG5Type
import com.e1c.g5rt.types.base.NullG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.utils.QNames
import org.threeten.bp.LocalDateTime

// The host's part: its types, a NoSQL source created through the adapter's entry, and the slicing
// facade over that source. The tests build on the same host.

class StructureType(override val names: QNames, override val uniqueId: String) : IG5Type {
    /**
     * Only names.name is printed, so prints and error messages show a single name for the type,
     * not both QNames forms.
     */
    override fun toString() = names.name
}

/**
 * Fields of this view belong to the NoSQL source: they are sliced into NoSQL essences, or wrapped
 * by externalField and fitted into main essences.
 */
data object Orders : INoSqlView

/**
 * Fields of this plain view belong to the main system, so they are fitted into NoSQL essences.
 */
data object Ledger : IView

/**
 * Listed among the predefined field types and used as the blueprint's color field, so it gets a
 * mirror by both routes.
 */
val colorType = G5EnumType(QNames("Color", "Цвет"), "color")

val orderType = StructureType(QNames("Order", "Заказ"), "order")

/**
 * Maps each field name to a host type; the registry turns these into field mirrors, and the
 * type-system test reads total back as the Number mirror and color as the colorType mirror.
 */
val orderBlueprint = StructuralTypeMirrorBlueprint(orderType, mapOf(ShortName("total") to NumberG5Type.INSTANCE, ShortName("color") to colorType))

/**
 * The provider gives a blueprint only for orderType and null for any other type; the test shows
 * that a structure with a null blueprint in the default domain makes construction throw. Naming
 * counter as a long field makes the slicer read it as LONG cast to decimal(19,0).
 */
val source = NoSqlTypeSystem(
    "noSql",
    { type -> orderBlueprint.takeIf { type == orderType } },
    listOf(TypeDomain(setOf(BooleanG5Type.INSTANCE, NumberG5Type.INSTANCE, InstantG5Type.INSTANCE, StringG5Type.INSTANCE, BytesG5Type.INSTANCE, colorType))),
    TypeDomain(setOf(orderType)),
    setOf(ShortName("counter"))
)

/**
 * Top-level initializers run in file order, so this line must stay below source, whose members it
 * reads.
 */
val facade = ExpressionSlicingFacade(source.expressionSlicer, source.typesMapping, source.typeMirrorRegistry)

/** The types' mirrors in the NoSQL source. */
fun domain(vararg types: IG5Type) = TypeMirrorDomain(types.mapTo(LinkedHashSet()) { source.typeMirrorRegistry.getTypeMirror(it) })

/**
 * The table alias t and slot 0 are what the slicer tests rebuild in their expected
 * DbFieldExpression reads, so changing the alias breaks those comparisons.
 */
fun field(view: IView, name: String, vararg types: IG5Type) =
    FieldExpression(LinkedField(LinkedField.Table(ShortName("t")), ViewField(view, ShortName(name))), domain(*types))

/** A field of the NoSQL source inside the main system's query. */
fun externalField(name: String, vararg types: IG5Type) = ExternalExpression(field(Orders, name, *types)).expression

/**
 * The steps follow the order of the tests: instants, registry, mapping, slicing, then fitting in
 * both directions.
 */
fun main() {
    val registry = source.typeMirrorRegistry
    val mapping = source.typesMapping
    val slicer = source.expressionSlicer

    println("== an instant packed and unpacked")
    // convertFromNoSql takes the LocalDateTime and returns the packed BigDecimal, and
    // convertToNoSql turns it back; the InstantUtils test asserts the exact packed value for this
    // instant.
    val packed = InstantUtils.convertFromNoSql(LocalDateTime.of(2024, 3, 4, 1, 2, 3, 123_456_789))
    println("2024-03-04T01:02:03.123456789 -> $packed -> ${InstantUtils.convertToNoSql(packed)}")

    println("\n== the same as expression trees")
    // A main field is packed on its way into NoSQL, and a NoSQL field is unpacked on its way out;
    // the test shows the first result is a DateTimeConstructionFunctionExpression with 7
    // arguments.
    println(InstantUtils.convertToNoSql(field(Ledger, "created", InstantG5Type.INSTANCE)))
    println(InstantUtils.convertFromNoSql(field(Orders, "created", InstantG5Type.INSTANCE)))

    println("\n== the registry")
    println("all: ${registry.getAllTypeMirrors()}")
    println("by type Color: ${registry.findTypeMirror(colorType)}")
    // The first argument is null, and the lookup returns a list of mirrors; the localized name
    // finds the same mirror as the main one.
    println("by name Строка: ${registry.findTypeMirror(null, LongName("Строка"))}")
    println("by host type id order: ${registry.findTypeMirrorByHostTypeId("order")}")
    // A round trip from host type to mirror and back, which the test expects to give the same
    // orderType instance.
    println("host type of the Order mirror: ${registry.findHostType(registry.getTypeMirror(orderType))}")

    println("\n== the mapping")
    // The type-system test shows that the Null nature alone maps to an empty essence set.
    println("essences of Null, Boolean, Number, String: ${mapping.getEssences(domain(NullG5Type.INSTANCE, BooleanG5Type.INSTANCE, NumberG5Type.INSTANCE, StringG5Type.INSTANCE))}")
    println("values may be null: ${mapping.essenceValuesMayBeNull}")
    println("type-id parts: ${mapping.essenceDescription.typeIdParts}")
    println("value helper: ${mapping.getValueHelper().values.toList()}")
    NoSqlDbFieldEssence.values().forEach { println("hollow value of $it: ${it.hollowValue}") }
    // The test expects trivial converters for Decimal, Long and Instant, and null for the Null
    // nature.
    PrimitiveTypeNature.values().forEach { println("converter of $it: ${mapping.converterProvider.findConverter(it)}") }

    println("\n== NoSQL fields sliced into NoSQL essences")
    // counter is in the long field names, so its NUMBER slot is read as LONG and cast, while
    // paid's BOOLEAN comes back as a CASE that gives 1 for true and 0 for false.
    println(slicer.sliceFieldExpression(facade, field(Orders, "counter", NumberG5Type.INSTANCE), NoSqlDbFieldEssence.NUMBER.forSlot(0)))
    println(slicer.sliceFieldExpression(facade, field(Orders, "paid", BooleanG5Type.INSTANCE), NoSqlDbFieldEssence.BOOLEAN.forSlot(0)))
    println(slicer.sliceFieldExpression(facade, field(Orders, "note", StringG5Type.INSTANCE), NoSqlDbFieldEssence.STRING.forSlot(0)))

    println("\n== main expressions fitted into NoSQL essences")
    // A main-system instant is fitted into NoSQL by reading it as non-nullable and passing it
    // through InstantUtils.convertToNoSql.
    println(slicer.fitExternalTypeSystem(facade, field(Ledger, "created", InstantG5Type.INSTANCE), NoSqlDbFieldEssence.INSTANT.forSlot(0)))
    println(slicer.fitExternalTypeSystem(facade, ConstantExpression.Description.arbitrary("text"), NoSqlDbFieldEssence.STRING.forSlot(0)))

    println("\n== NoSQL fields fitted into main essences")
    // amount's Boolean and Number both land in main NUMBER, so the result is a first-not-null over
    // both slices. For due, INSTANT pairs the unpacked instant with a zero fallback, and TYPE
    // gives the CASE that picks "instant" or "string".
    println(slicer.fitMainTypeSystem(facade, externalField("amount", BooleanG5Type.INSTANCE, NumberG5Type.INSTANCE), G5DbFieldEssence.NUMBER.forSlot(0)))
    println(slicer.fitMainTypeSystem(facade, externalField("due", InstantG5Type.INSTANCE, StringG5Type.INSTANCE), G5DbFieldEssence.INSTANT.forSlot(0)))
    println(slicer.fitMainTypeSystem(facade, externalField("due", InstantG5Type.INSTANCE, StringG5Type.INSTANCE), G5DbFieldEssence.TYPE.forSlot(0)))
}
