// Stand-in for the query engine's mapping of a result column.
package com.e1c.g5.treesql.lang.execution

class ColumnMapping
