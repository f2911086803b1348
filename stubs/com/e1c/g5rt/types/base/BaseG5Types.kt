// Stand-in for the platform runtime's base types, one object each.
package com.e1c.g5rt.types.base

import com.e1c.g5rt.types.G5SimpleType
import com.e1c.g5rt.types.utils.QNames

object NullG5Type : G5SimpleType(QNames("Null", "Null"), "null")
object BooleanG5Type : G5SimpleType(QNames("Boolean", "Булево"), "boolean")
object NumberG5Type : G5SimpleType(QNames("Number", "Число"), "number")
object DurationG5Type : G5SimpleType(QNames("Duration", "Длительность"), "duration")
object DateG5Type : G5SimpleType(QNames("Date", "Дата"), "date")
object TimeG5Type : G5SimpleType(QNames("Time", "Время"), "time")
object DateTimeG5Type : G5SimpleType(QNames("DateTime", "ДатаВремя"), "dateTime")
object InstantG5Type : G5SimpleType(QNames("Instant", "Момент"), "instant")
object StringG5Type : G5SimpleType(QNames("String", "Строка"), "string")
object BytesG5Type : G5SimpleType(QNames("Bytes", "ДвоичныеДанные"), "bytes")
