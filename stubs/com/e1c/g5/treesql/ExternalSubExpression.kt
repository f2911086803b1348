// Stand-in for the query engine's sub-expression of a select handed to an external source.
package com.e1c.g5.treesql

class ExternalSubExpression
