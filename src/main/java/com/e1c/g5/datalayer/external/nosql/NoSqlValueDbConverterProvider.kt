package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.typemapping.IValueDbConverter
import com.e1c.g5.datalayer.mapping.typemapping.IValueDbConverterProvider
import com.e1c.g5.datalayer.mapping.typemapping.TrivialValueDbConverter
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5rt.bytes.ByteString
import java.math.BigDecimal

/**
 * Конвертер типов из внутренних представлений системы (типы мирроров) в системные типы коннектора и обратно.
 */
internal object NoSqlValueDbConverterProvider : IValueDbConverterProvider {

    /**
     * Five natures have converters; Long is mapped in NoSqlTypesMapping but has no converter here.
     * Boolean is registered with the primitive boolean class, and Instant values are carried as
     * PrimitiveTypeMirror.LocalDateTime.
     */
    private val converters= mapOf(
        PrimitiveTypeNature.Boolean to TrivialValueDbConverter<Boolean>(Boolean::class.javaPrimitiveType!!),
        PrimitiveTypeNature.Decimal to TrivialValueDbConverter<BigDecimal>(BigDecimal::class.java),
        PrimitiveTypeNature.Instant to TrivialValueDbConverter<PrimitiveTypeMirror.LocalDateTime>(PrimitiveTypeMirror.LocalDateTime::class.java),
        PrimitiveTypeNature.String to TrivialValueDbConverter<String>(String::class.java),
        PrimitiveTypeNature.Binary to TrivialValueDbConverter<ByteString>(ByteString::class.java)
    )
    /**
     * Returns null for natures without an entry, including Long.
     */
    override fun findConverter(nature: PrimitiveTypeNature): IValueDbConverter? = converters[nature]

}
