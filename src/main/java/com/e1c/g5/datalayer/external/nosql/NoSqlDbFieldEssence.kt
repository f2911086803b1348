/*
 * Lists the field essences a NoSQL column can carry, each tied to a primitive value nature and a
 * hollow value returned by getHollowValue. Slot essences for slots 0 to 15 are built once per
 * constant and shared, while higher slots get a new instance on each call. The name postfix and
 * text id both come from the constant name.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.IDbFieldEssence
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceValueHelper
import com.e1c.g5.datalayer.mapping.SlotEssence
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5rt.bytes.ByteString
import java.math.BigDecimal

enum class NoSqlDbFieldEssence(
    val valueNature: PrimitiveTypeNature,
    override val isTypeIdPart: Boolean = false
) : IDbFieldEssence {
    NUMBER(PrimitiveTypeNature.Decimal) {
        // Each hollow value is computed once, when its constant is initialised, and the same value
        // is returned on every call.
        private val hollowValue: Any? = BigDecimal.ZERO
        override fun getHollowValue(): Any? = hollowValue
    },
    BOOLEAN(PrimitiveTypeNature.Boolean) {
        private val hollowValue: Any? = false
        override fun getHollowValue(): Any? = hollowValue
    },
    LONG(PrimitiveTypeNature.Long) {
        // LONG keeps a BigDecimal zero as its hollow value, not a Long.
        private val hollowValue: Any? = BigDecimal.ZERO
        override fun getHollowValue(): Any? = hollowValue
    },
    INSTANT(PrimitiveTypeNature.LocalDateTime) {
        private val hollowValue: Any? = InstantUtils.convertToNoSql(BigDecimal.ZERO)
        override fun getHollowValue(): Any? = hollowValue
    },
    STRING(PrimitiveTypeNature.String) {
        private val hollowValue: Any? = ""
        override fun getHollowValue(): Any? = hollowValue

    },
    BYTES(PrimitiveTypeNature.Binary) {
        private val hollowValue: Any? = ByteString.EMPTY
        override fun getHollowValue(): Any? = hollowValue

    };

    // slot essences for the first 16 slots are created once and reused
    private val slotsCache: List<SlotEssence> = 0.until(16)
        .map { slot ->
            SlotEssence.createNewInstanceUnconditionally(
                slot, this
            )
        }

    /**
     * For example, slot 3 returns cached entry 3, while slot 20 builds a new instance each time,
     * so only slots below 16 return the same object on repeated calls.
     */
    override fun forSlot(slot: Int): SlotEssence = if (slot < 16) {
        this.slotsCache[slot]
    } else {
        SlotEssence.createNewInstanceUnconditionally(slot, this)
    }

    val namePostfix: String get() = name
    val textId: String get() = name
    val valueHelper: IDbFieldEssenceValueHelper<*> get() = NoSqlFieldEssenceValueHelper
    /**
     * Follows declaration order, so reordering the constants changes this value.
     */
    val intValue: Int get() = this.ordinal
}
