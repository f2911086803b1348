// Stand-in for the platform runtime's base types, each a single instance named INSTANCE.
package com.e1c.g5rt.types.base

import com.e1c.g5rt.types.G5SimpleType
import com.e1c.g5rt.types.utils.QNames

class NullG5Type private constructor() : G5SimpleType(QNames("Null", "Null"), "null") { companion object { val INSTANCE = NullG5Type() } }
class BooleanG5Type private constructor() : G5SimpleType(QNames("Boolean", "Булево"), "boolean") { companion object { val INSTANCE = BooleanG5Type() } }
class NumberG5Type private constructor() : G5SimpleType(QNames("Number", "Число"), "number") { companion object { val INSTANCE = NumberG5Type() } }
class DurationG5Type private constructor() : G5SimpleType(QNames("Duration", "Длительность"), "duration") { companion object { val INSTANCE = DurationG5Type() } }
class DateG5Type private constructor() : G5SimpleType(QNames("Date", "Дата"), "date") { companion object { val INSTANCE = DateG5Type() } }
class TimeG5Type private constructor() : G5SimpleType(QNames("Time", "Время"), "time") { companion object { val INSTANCE = TimeG5Type() } }
class DateTimeG5Type private constructor() : G5SimpleType(QNames("DateTime", "ДатаВремя"), "dateTime") { companion object { val INSTANCE = DateTimeG5Type() } }
class InstantG5Type private constructor() : G5SimpleType(QNames("Instant", "Момент"), "instant") { companion object { val INSTANCE = InstantG5Type() } }
class StringG5Type private constructor() : G5SimpleType(QNames("String", "Строка"), "string") { companion object { val INSTANCE = StringG5Type() } }
class BytesG5Type private constructor() : G5SimpleType(QNames("Bytes", "ДвоичныеДанные"), "bytes") { companion object { val INSTANCE = BytesG5Type() } }
