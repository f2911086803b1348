// Stand-in for the main system's types mapping: its field essences, their description, the db form
// of a boolean, and the essences of a set of types.
package com.e1c.g5.datalayer.mapping.g5specific.typemapping

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceDescription
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper
import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.mapping.typemapping.ITypesMapping
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5rt.bytes.ByteString
import java.math.BigDecimal

enum class G5DbFieldEssence(private val hollowValue: Any?, override val isTypeIdPart: Boolean = false) : IDbFieldEssence {
    NUMBER(BigDecimal.ZERO),
    INSTANT(BigDecimal.ZERO),
    STRING(""),
    BYTES(ByteString.EMPTY),
    TYPE("", true);

    override fun getHollowValue(): Any? = hollowValue

    override fun forSlot(slot: Int) = SlotEssence.createNewInstanceUnconditionally(slot, this)
}

object G5DbFieldEssenceDescription : IDbFieldEssenceDescription, IDbFieldEssenceValueHelper<G5DbFieldEssence> {
    override val values = G5DbFieldEssence.values()

    override fun getTypeEssence(): IDbFieldEssence = G5DbFieldEssence.TYPE

    override fun getTypeIdParts(): Set<IDbFieldEssence> = setOf(G5DbFieldEssence.TYPE)

    override fun getValueHelper(): IDbFieldEssenceValueHelper<*> = this
}

/** The main system keeps booleans in its NUMBER essence. */
object G5BooleanValueDbConverter {
    fun convertToDb(value: Boolean): BigDecimal = if (value) BigDecimal.ONE else BigDecimal.ZERO
}

/** One essence for each type, and the type essence besides when several types are not special. */
object G5TypesMapping : ITypesMapping {
    private val primitiveEssences = mapOf(
        PrimitiveTypeNature.Boolean to G5DbFieldEssence.NUMBER,
        PrimitiveTypeNature.Decimal to G5DbFieldEssence.NUMBER,
        PrimitiveTypeNature.Instant to G5DbFieldEssence.INSTANT,
        PrimitiveTypeNature.String to G5DbFieldEssence.STRING,
        PrimitiveTypeNature.Binary to G5DbFieldEssence.BYTES
    )

    override fun getEssences(types: Set<TypeMirror>): List<Set<IDbFieldEssence>> {
        val essences = types.mapNotNullTo(LinkedHashSet<IDbFieldEssence>()) {
            if (it is PrimitiveTypeMirror) primitiveEssences[it.nature] else G5DbFieldEssence.TYPE
        }
        if (types.count { !it.isSpecialType() } > 1) {
            essences.add(G5DbFieldEssence.TYPE)
        }
        return listOf(essences)
    }

    override fun getEssenceDescription(): IDbFieldEssenceDescription = G5DbFieldEssenceDescription
}
