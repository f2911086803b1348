// Stand-in for the query engine's select statement.
package com.e1c.g5.treesql.ast.statements

class SelectStatement
