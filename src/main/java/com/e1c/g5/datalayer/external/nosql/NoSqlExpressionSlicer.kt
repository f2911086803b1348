/*
 * Translates query-tree expressions between the main G5 type system and a noSQL store's field
 * essences, through IExternalExpressionSlicer. Fitting into the main system looks up a helper in
 * MAIN_TO_EXTERNAL_HELPERS, or builds a type-id CASE from EXTERNAL_TO_MAIN_HELPERS for type-id
 * slots. Fitting into the external system looks up EXTERNAL_TO_MAIN_HELPERS directly. Field
 * references become DbFieldExpression nodes: numeric fields named in the constructor set are read
 * as LONG and cast, and booleans are remapped to their database values. Every path handles slot 0
 * only, and select slicing is not supported.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5BooleanValueDbConverter
import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DbFieldEssence
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.dbms.DB_TYPE_MAP
import com.e1c.g5.datalayer.views.INoSqlView
import com.e1c.g5.treesql.ExternalSubExpression
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.LinkedField
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.internal.lang.transformation.compound.ITypeSystemContextForExternal
import com.e1c.g5.treesql.internal.lang.transformation.compound.expressions.IExpressionSlicingFacade
import com.e1c.g5.treesql.lang.execution.ColumnMapping
import com.e1c.g5.treesql.lang.functions.FirstNotNullFunctionExpression
import com.e1c.g5.treesql.lang.transformation.compound.IExternalExpressionSlicer
import com.e1c.g5rt.types.IG5Type

/**
 * longFieldNames lists the noSQL field names whose NUMBER values sliceFieldExpression reads as
 * LONG.
 */
class NoSqlExpressionSlicer(
    private val longFieldNames: Set<ShortName>
) : IExternalExpressionSlicer {

    override fun fitMainTypeSystem(
        facade: IExpressionSlicingFacade,
        node: IExpression,
        target: SlotEssence
    ): IExpression {
        // Only single-slot targets are handled; any other slot fails the check with
        // IllegalStateException.
        check(target.slot == 0)

        val essence = target.essence

        // Type-id slots are not converted through a helper; they get a CASE built from the node's
        // noSQL essences.
        if (essence.isTypeIdPart) {
            return node.generateNoSqlTypeIdExpression(facade)
        }

        // Keyed by the main essence; an essence outside NUMBER, INSTANT, STRING and BYTES has no
        // entry and reaches the throw below.
        val mainToNoSqlEssenceConverter = MAIN_TO_EXTERNAL_HELPERS[essence]

            ?: throw IllegalStateException("Can't convert $essence to noSQL essence")

        val coreMainSlotExpression = mainToNoSqlEssenceConverter.invoke(facade, node)

        // If the domain has no non-special types, or all of them are Boolean, no type-id guard is
        // added; a domain of Boolean and String, for example, leaves one type and takes the
        // guarded path below.
        if (node.typeDomain!!.types.filter { !it.isSpecialType() }.filter { it !is PrimitiveTypeMirror.Boolean }.count() == 0) {

            return coreMainSlotExpression
        }

        // dress it with typeId check & implicit default value

        facade.domainTypeSystemContext.addExternalConnectionId(null)
        // A null connection id is pushed on both contexts while the parent's type is sliced, then
        // popped in reverse order so both stacks return to their previous depth; the parent must
        // be an ExternalExpression or the cast throws.
        facade.dbTypeSystemContext.addExternalConnectionId(null)
        val typeIdExpression = facade.sliceExpressionType(node.parent as ExternalExpression)
        facade.dbTypeSystemContext.popLastExternalConnectionId()
        facade.domainTypeSystemContext.popLastExternalConnectionId()

        // The result is the first non-null of the converted value and a CASE whose single
        // alternative tests the type-id expression with IsNullExpression and yields the essence's
        // hollowValue; with no ELSE, that CASE is null when the test fails.
        return FirstNotNullFunctionExpression(
            mutableListOf(
                coreMainSlotExpression,
                CaseExpression(null,
                               mutableListOf(CaseExpression.Alternative(IsNullExpression(typeIdExpression, true),
                                                                        ConstantExpression.Description.arbitrary(target.essence.hollowValue))), null)
            )
        )
    }

    override fun sliceFieldExpression(
        facade: IExpressionSlicingFacade,
        node: FieldExpression,
        target: SlotEssence
    ): IExpression {
        // Preconditions: the target must be a noSQL essence and the field must belong to an
        // INoSqlView.
        check(target.essence is NoSqlDbFieldEssence)

        val linkedField: LinkedField = node.linkedField!!
        check(linkedField.field.view is INoSqlView)

        // A NUMBER request on a field listed in longFieldNames is read as LONG; other essences and
        // unlisted fields keep the target essence.
        val fieldEssence =
            if (target.essence == NoSqlDbFieldEssence.NUMBER && longFieldNames.contains(linkedField.field.name))
                NoSqlDbFieldEssence.LONG
            else target.essence

        val slicedFieldExpression =
            DbFieldExpression(
                linkedField.table.alias!!,
                linkedField.field,
                0,
                fieldEssence,
                node.typeDomain!!,
                true
            )

        // LONG is cast to a decimal with precision 19 and scale 0, which holds any 64-bit integer
        // (the largest has 19 digits).
        return when (fieldEssence) {
            NoSqlDbFieldEssence.LONG -> CastExpression(
                slicedFieldExpression,
                DB_TYPE_MAP.decimal,
                DecimalTypeDescriptor.create(19, 0)
            )
            // BOOLEAN values are mapped through a CASE to what G5BooleanValueDbConverter gives for
            // true and false; with no ELSE, any other stored value yields null.
            NoSqlDbFieldEssence.BOOLEAN -> CaseExpression(
                slicedFieldExpression,
                mutableListOf(
                    CaseExpression.Alternative(
                        ConstantExpression.Description.arbitrary(true),
                        ConstantExpression.Description.arbitrary(G5BooleanValueDbConverter.convertToDb(true))
                    ),
                    CaseExpression.Alternative(
                        ConstantExpression.Description.arbitrary(false),
                        ConstantExpression.Description.arbitrary(G5BooleanValueDbConverter.convertToDb(false))
                    )
                ),
                null
            )
            else -> slicedFieldExpression
        }
    }

    override fun sliceSelect(
        externalSubExpressions: Map<ShortName, ExternalSubExpression>,
        facade: IExpressionSlicingFacade,
        select: SelectStatement,
        columnMappings: List<ColumnMapping>
    ): SelectStatement {
        // Every call throws, so callers must not route whole selects to this slicer.
        throw UnsupportedOperationException("sliceSelect")
    }

    override fun fitExternalTypeSystem(
        facade: IExpressionSlicingFacade,
        node: IExpression,
        target: SlotEssence
    ): IExpression {

        check(target.slot == 0)

        val essence = target.essence

        // Keyed by the noSQL essence; the six entries below cover NUMBER, BOOLEAN, LONG, INSTANT,
        // STRING and BYTES, and any other essence throws.
        val noSqlToMainEssenceConverter = EXTERNAL_TO_MAIN_HELPERS[essence]

            ?: throw IllegalStateException("Can't convert $target to noSQL essence")

        return noSqlToMainEssenceConverter.invoke(facade, node)
    }

    // Builds a CASE that yields the static main-system type id for the first non-null noSQL essence value
    private fun IExpression.generateNoSqlTypeIdExpression(facade: IExpressionSlicingFacade): IExpression {
        // The cast fails unless the domain context also implements ITypeSystemContextForExternal.
        val typeSystemContext = facade.domainTypeSystemContext as ITypeSystemContextForExternal

        val typesMapping = typeSystemContext.typesMapping

        // single() requires the domain to map to exactly one essence set; otherwise it throws.
        val nodeEssences = typesMapping.getEssences(this.typeDomain!!).single()

        val alternatives = mutableListOf<CaseExpression.Alternative>()

        for (type in this.typeDomain!!.types.filter { !it.isSpecialType() }) {

            val typeEssences = typeSystemContext.mainTypesMapping.getEssences(setOf(type))

            // Each type must map to exactly one main essence, or single() throws.
            val essence = typeEssences.single().single()

            // The type is taken to its host G5 type and then through the main registry to get the
            // mirror whose static type id the CASE yields.
            val externalType = typeSystemContext.typeMirrorRegistry.getHostType(type) as IG5Type
            val mainTypeMirror = typeSystemContext.mainTypeMirrorRegistry.getTypeMirror(externalType)

            // Keeps the node's noSQL essences whose helper maps back to this type's main essence.
            // Since mapOf keeps insertion order, a numeric type whose node carries NUMBER, BOOLEAN
            // and LONG gets three alternatives in that order, and the CASE uses the first that
            // matches.
            val typeAlternatives = EXTERNAL_TO_MAIN_HELPERS.asSequence()
                .filter { nodeEssences.contains(it.key) }
                .filter { (_, converter) -> converter.otherSystemEssence == essence }
                .map { it.key }
                .map {
                    facade.sliceValueExpression(this, it.forSlot(0))
                }
                .map { essenceValueExpression ->
                    CaseExpression.Alternative(
                        IsNullExpression(essenceValueExpression, true),
                        facade.generateStaticTypeIdExpression(
                            mainTypeMirror,
                            typeSystemContext.mainTypesMapping.essenceDescription.typeEssence
                        )
                    )
                }

            typeAlternatives.forEach { alternatives.add(it) }
        }

        // With no ELSE, the type id is null when no alternative matches.
        return CaseExpression(null, alternatives, null)
    }
}

/**
 * Used by fitMainTypeSystem and keyed by main essence: NUMBER goes through its own helper object,
 * INSTANT values are post-transformed with InstantUtils.convertFromNoSql, and STRING and BYTES
 * pass through unchanged.
 */
internal val MAIN_TO_EXTERNAL_HELPERS: Map<G5DbFieldEssence, ISliceInEssenceHelper> = mapOf(
    G5DbFieldEssence.NUMBER to MainNumberSliceInExternalHelper,
    G5DbFieldEssence.INSTANT to SliceInEssenceHelper(
        otherSystemEssence = NoSqlDbFieldEssence.INSTANT,
        postTransformer = InstantUtils::convertFromNoSql,
    ),
    G5DbFieldEssence.STRING to SliceInEssenceHelper(
        otherSystemEssence = NoSqlDbFieldEssence.STRING,
        postTransformer = { it },
    ),
    G5DbFieldEssence.BYTES to SliceInEssenceHelper(
        otherSystemEssence = NoSqlDbFieldEssence.BYTES,
        postTransformer = { it },
    ),
)

/**
 * Used by fitExternalTypeSystem and by the type-id CASE. NUMBER, BOOLEAN and LONG all map to the
 * main NUMBER essence, and only INSTANT has a post-transform other than identity.
 */
internal val EXTERNAL_TO_MAIN_HELPERS: Map<NoSqlDbFieldEssence, SliceInEssenceHelper> = mapOf(
    NoSqlDbFieldEssence.NUMBER to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.NUMBER,
        postTransformer = { it },
    ),
    NoSqlDbFieldEssence.BOOLEAN to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.NUMBER,
        postTransformer = { it },
    ),
    NoSqlDbFieldEssence.LONG to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.NUMBER,
        postTransformer = { it },
    ),
    NoSqlDbFieldEssence.INSTANT to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.INSTANT,
        postTransformer = InstantUtils::convertToNoSql,
    ),
    NoSqlDbFieldEssence.STRING to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.STRING,
        postTransformer = { it },
    ),
    NoSqlDbFieldEssence.BYTES to SliceInEssenceHelper(
        otherSystemEssence = G5DbFieldEssence.BYTES,
        postTransformer = { it },
    ),
)
