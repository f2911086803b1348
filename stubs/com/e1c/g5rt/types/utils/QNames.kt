// Stand-in for the platform runtime's qualified names: a name in English and in Russian.
package com.e1c.g5rt.types.utils

data class QNames(val name: String, val nameRu: String)
