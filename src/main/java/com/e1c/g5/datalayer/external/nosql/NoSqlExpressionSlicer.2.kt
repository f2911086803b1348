package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5DbFieldEssence

/**
 * Only these four main essences have an external counterpart, so a lookup for any other essence
 * yields null. NUMBER uses its own helper instead of a plain pass-through.
 */
internal val MAIN_TO_EXTERNAL_HELPERS: Map<G5DbFieldEssence, ISliceInEssenceHelper> = mapOf(
    G5DbFieldEssence.NUMBER to MainNumberSliceInExternalHelper,
    G5DbFieldEssence.INSTANT to SliceInEssenceHelper(
        targetEssence = NoSqlDbFieldEssence.INSTANT,
        castFilterValueToNewValue = InstantUtils::convertFromNoSql,
    ),
    G5DbFieldEssence.STRING to SliceInEssenceHelper(
        targetEssence = NoSqlDbFieldEssence.STRING,
        castFilterValueToNewValue = { it },
    ),
    G5DbFieldEssence.BYTES to SliceInEssenceHelper(
        targetEssence = NoSqlDbFieldEssence.BYTES,
        castFilterValueToNewValue = { it },
    ),
)

/**
 * NUMBER, BOOLEAN and LONG all map to the main NUMBER essence, so this map cannot be inverted.
 * Only INSTANT values are converted; the others pass through unchanged.
 */
internal val EXTERNAL_TO_MAIN_HELPERS: Map<NoSqlDbFieldEssence, SliceInEssenceHelper> = mapOf(
    NoSqlDbFieldEssence.NUMBER to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.NUMBER,
        castFilterValueToNewValue = { it },
    ),
    NoSqlDbFieldEssence.BOOLEAN to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.NUMBER,
        castFilterValueToNewValue = { it },
    ),
    NoSqlDbFieldEssence.LONG to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.NUMBER,
        castFilterValueToNewValue = { it },
    ),
    NoSqlDbFieldEssence.INSTANT to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.INSTANT,
        castFilterValueToNewValue = InstantUtils::convertToNoSql,
    ),
    NoSqlDbFieldEssence.STRING to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.STRING,
        castFilterValueToNewValue = { it },
    ),
    NoSqlDbFieldEssence.BYTES to SliceInEssenceHelper(
        targetEssence = G5DbFieldEssence.BYTES,
        castFilterValueToNewValue = { it },
    ),
)
