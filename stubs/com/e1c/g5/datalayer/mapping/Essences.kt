// Stand-in for the platform data layer's field essences: a part of a field's value that a column
// holds (IDbFieldEssence), one slot of it (SlotEssence) and the list of a system's essences.
package com.e1c.g5.datalayer.mapping

interface IDbFieldEssence : IHollowValueProvider {
    val isTypeIdPart: Boolean

    fun forSlot(slot: Int): SlotEssence
}

class SlotEssence private constructor(val slot: Int, val essence: IDbFieldEssence) {
    companion object {
        fun createNewInstanceUnconditionally(slot: Int, essence: IDbFieldEssence) = SlotEssence(slot, essence)
    }
}

interface IDbFieldEssenceValueHelper<T : IDbFieldEssence> {
    val values: Array<T>
}
