// Stand-in for the platform data layer's names (LongName, ShortName) and its registry by name.
package com.e1c.g5.datalayer.misc

data class LongName(val value: String) {
    override fun toString() = value
}

data class ShortName(val value: String) {
    override fun toString() = value
}

/**
 * Groups the items by each of their names: the main one (alias false) and the localized one (alias true).
 */
fun <T> createNamespaceAwareRegistry(items: Iterable<T>, getName: (T, Boolean) -> LongName): Map<LongName, List<T>> =
    listOf(false, true).flatMap { alias -> items.map { getName(it, alias) to it } }
        .distinct()
        .groupBy({ it.first }, { it.second })
