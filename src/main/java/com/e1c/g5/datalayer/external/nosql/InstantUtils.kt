/*
 * Converts between a packed decimal timestamp and a LocalDateTime, both for concrete values and
 * for treesql expression trees that compute the same arithmetic at query time. In the packed form,
 * the integer part is the year times 1_000_000_000 plus nine digits: month-1, day-1, hour, minute
 * and second, each read as one digit, then four fraction digits in units of 100_000 ns. The
 * decimal fraction, times 100_000, gives the nanoseconds below 100_000. The convertToNoSql
 * overloads unpack, the convertFromNoSql overloads pack, and each expression overload repeats its
 * value overload node by node.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.typemirrors.dbms.DB_TYPE_MAP
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.lang.functions.datetime.DateTimeConstructionFunctionExpression
import com.e1c.g5.treesql.lang.functions.datetime.DateTimePartFunctionExpression
import com.e1c.g5rt.utils.common.BigDecimalUtil
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoField
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Nanoseconds per unit of the four packed fraction digits, and the divisor that splits nano into
 * those digits and the remainder.
 */
private const val MULTIPLY_LEFT_BY = 100_000
/**
 * Scale between the leftover nanoseconds and the nanos computed from the decimal fraction.
 */
private const val DIVIDE_NANO_BY = 10000

object InstantUtils {
    fun convertToNoSql(g5Value: BigDecimal): LocalDateTime {
        val secondsValue = g5Value.toLong()
        // The fraction of the value in nanoseconds; only this divided by DIVIDE_NANO_BY reaches
        // the result.
        val nanosValue = g5Value.subtract(BigDecimal.valueOf(secondsValue))
            .multiply(NumericConstants.NANOS_PER_SECOND).toInt()

        // The lower nine digits hold month, day, hour, minute and second one digit each,
        // followed by four digits of the fraction of a second
        val firstDigits = IntArray(5)
        // Example: 2020246781234.5 gives year 2020 and 246781234 here, and the loop yields 2, 4,
        // 6, 7, 8 and leaves 1234. The result is 2020-03-05T06:07:08 with nano 1234 * 100_000 +
        // 500_000_000 / 10_000 = 123_450_000.
        var datalayerValue = (secondsValue % 1_000_000_000L).toInt()
        var divideBy = 100_000_000
        for (i in 0..firstDigits.size - 1) {
            firstDigits[i] = datalayerValue / divideBy
            datalayerValue %= divideBy
            divideBy /= 10
        }
        // Five divisions starting at 100_000_000 end at 1000, leaving the four fraction digits
        // below 10_000.
        check(divideBy == 1000)
        check(datalayerValue < 10000)
        // Month and day are stored zero-based, hence the + 1; LocalDateTime.of throws if any part
        // is out of range.
        return LocalDateTime
            .of(
                (secondsValue / 1_000_000_000L).toInt(),
                firstDigits[0] + 1, // MonthOfYear
                firstDigits[1] + 1, // Day of month
                firstDigits[2],
                firstDigits[3],
                firstDigits[4],
                datalayerValue * MULTIPLY_LEFT_BY + nanosValue / DIVIDE_NANO_BY
            )
    }

    fun convertToNoSql(g5Expression: IExpression): IExpression {
        // g5 mod 1 is the fractional part; operands used again later are deep-copied so no node
        // instance appears twice in the tree.
        val nanosPart = ArithmeticExpression.Description.modulo(g5Expression.deepCopy(), BigDecimal.ONE)
        // Subtracting the fraction before the cast to long keeps only the whole-second part.
        val secondsExpression = CastExpression(
            ArithmeticExpression.Description.subtract(g5Expression, nanosPart.deepCopy()), DB_TYPE_MAP.long, null
        )
        val nanosExpression = ArithmeticExpression.Description.multiply(
            nanosPart,
            NumericConstants.NANOS_PER_SECOND
        )
        val firstDigits = mutableListOf<IExpression>()
        var datalayerValue = ArithmeticExpression.Description.modulo(
            secondsExpression,
            NumericConstants.NANOS_PER_SECOND
        )
        var divideBy = 100_000_000
        // Each pass emits one digit node and narrows datalayerValue; the modulo wraps a copy
        // because the divide node just added already holds the previous datalayerValue.
        repeat(5) {
            firstDigits.add(ArithmeticExpression.Description.divide(datalayerValue, divideBy))
            datalayerValue = ArithmeticExpression.Description.modulo(datalayerValue.deepCopy(), divideBy)
            divideBy /= 10
        }
        check(firstDigits.size == 5)
        check(divideBy == 1000)
        // Arguments follow LocalDateTime.of in the value overload: year, one-based month and day,
        // hour, minute, second, then nanos.
        return DateTimeConstructionFunctionExpression(
            ArithmeticExpression.Description.divide(
                secondsExpression.deepCopy(),
                NumericConstants.NANOS_PER_SECOND
            ),
            ArithmeticExpression.Description.add(firstDigits[0], BigDecimal.ONE),
            ArithmeticExpression.Description.add(firstDigits[1], BigDecimal.ONE),
            firstDigits[2],
            firstDigits[3],
            firstDigits[4],
            ArithmeticExpression.Description.add(
                ArithmeticExpression.Description.multiply(datalayerValue, NumericConstants.MULTIPLY_LEFT_BY),
                ArithmeticExpression.Description.divide(nanosExpression, NumericConstants.DIVIDE_NANO_BY)
            )
        )
    }

    fun convertFromNoSql(noSqlValue: LocalDateTime): BigDecimal {
        // Folds the five fields as acc * 10 + field; for 2020-03-05T06:07:08 this gives 24678.
        val packedFields = arrayOf(
            noSqlValue.monthValue - 1,
            noSqlValue.dayOfMonth - 1,
            noSqlValue.hour,
            noSqlValue.minute,
            noSqlValue.second
        ).asSequence().map { it.toLong() }.reduce { acc, digit -> acc * 10 + digit }

        // nano / MULTIPLY_LEFT_BY yields the four fraction digits: 123_450_000 gives 1234, so
        // packedDigits is 246781234.
        val packedDigits = packedFields * DIVIDE_NANO_BY + noSqlValue.nano / MULTIPLY_LEFT_BY
        val secondsPart = noSqlValue.year * 1_000_000_000L + packedDigits
        // The nanos below 100_000 (50_000 in the example) times 10_000, read at scale 9, become
        // the fraction 0.5.
        val nanosPart = noSqlValue.nano % MULTIPLY_LEFT_BY * DIVIDE_NANO_BY

        return BigDecimalUtil.normalize(
            BigDecimal.valueOf(secondsPart).add(BigDecimal(BigInteger.valueOf(nanosPart.toLong()), 9))
        )
    }

    fun convertFromNoSql(noSqlExpression: IExpression): IExpression {
        // Month and day are made zero-based as in the value overload; only the first node uses
        // noSqlExpression itself, the others use copies.
        val firstDigits = arrayOf<ExpressionBase>(
            ArithmeticExpression.Description.subtract(
                DateTimePartFunctionExpression(ChronoField.MONTH_OF_YEAR, noSqlExpression),
                BigDecimal.ONE
            ),
            ArithmeticExpression.Description.subtract(
                DateTimePartFunctionExpression(ChronoField.DAY_OF_MONTH, noSqlExpression.deepCopy()),
                BigDecimal.ONE
            ),
            DateTimePartFunctionExpression(ChronoField.HOUR_OF_DAY, noSqlExpression.deepCopy()),
            DateTimePartFunctionExpression(ChronoField.MINUTE_OF_HOUR, noSqlExpression.deepCopy()),
            DateTimePartFunctionExpression(ChronoField.SECOND_OF_MINUTE, noSqlExpression.deepCopy())
        )
        // Builds ((((m*10+d)*10+h)*10+min)*10+s) as nested multiply and add nodes.
        var value = firstDigits.reduce { acc, digit ->
            ArithmeticExpression.Description.add(
                ArithmeticExpression.Description.multiply(acc, BigDecimal.TEN),
                digit
            )
        }
        value = ArithmeticExpression.Description.multiply(
            value,
            NumericConstants.DIVIDE_NANO_BY
        )
        // Appends the four fraction digits, nano-of-second divided by MULTIPLY_LEFT_BY.
        value = ArithmeticExpression.Description.add(
            value,
            ArithmeticExpression.Description.divide(
                DateTimePartFunctionExpression(
                    ChronoField.NANO_OF_SECOND,
                    noSqlExpression.deepCopy()
                ), NumericConstants.MULTIPLY_LEFT_BY
            )
        )
        // Year times NANOS_PER_SECOND sits above the nine packed digits.
        value = ArithmeticExpression.Description.add(
            value,
            ArithmeticExpression.Description.multiply(
                DateTimePartFunctionExpression(
                    ChronoField.YEAR,
                    noSqlExpression.deepCopy()
                ), ConstantExpression.Description.number(NumericConstants.NANOS_PER_SECOND)
            )
        )
        return value
    }
}
