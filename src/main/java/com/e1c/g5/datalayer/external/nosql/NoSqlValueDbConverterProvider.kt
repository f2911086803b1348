package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.mapping.typemapping.IValueDbConverter
import com.e1c.g5.datalayer.mapping.typemapping.IValueDbConverterProvider
import com.e1c.g5.datalayer.mapping.typemapping.TrivialValueDbConverter
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5rt.bytes.ByteString
import org.threeten.bp.LocalDateTime
import java.math.BigDecimal

/**
 * Конвертер типов из внутренних представлений системы (типы мирроров) в системные типы коннектора и обратно.
 */
internal object NoSqlValueDbConverterProvider : IValueDbConverterProvider {

    /**
     * Every nature mapped in NoSqlTypesMapping has a converter. Boolean is registered with the
     * primitive boolean class, and Instant values are carried as org.threeten.bp.LocalDateTime.
     */
    private val converters= mapOf(
        PrimitiveTypeNature.Boolean to TrivialValueDbConverter<Boolean>(Boolean::class.javaPrimitiveType!!),
        PrimitiveTypeNature.Decimal to TrivialValueDbConverter<BigDecimal>(BigDecimal::class.java),
        PrimitiveTypeNature.Instant to TrivialValueDbConverter<LocalDateTime>(LocalDateTime::class.java),
        PrimitiveTypeNature.String to TrivialValueDbConverter<String>(String::class.java),
        PrimitiveTypeNature.Binary to TrivialValueDbConverter<ByteString>(ByteString::class.java),
        PrimitiveTypeNature.Long to TrivialValueDbConverter<Long>(Long::class.java)
    )
    /**
     * Returns null for natures without an entry.
     */
    override fun findConverter(nature: PrimitiveTypeNature): IValueDbConverter? = converters[nature]

}
