// Stand-in for the query engine's type-system contexts: a types mapping with the stack of the
// external connections sliced through, and for an external system its registry beside the main ones.
package com.e1c.g5.treesql.internal.lang.transformation.compound

import com.e1c.g5.datalayer.mapping.g5specific.typemapping.G5TypesMapping
import com.e1c.g5.datalayer.mapping.typemapping.ITypesMapping
import com.e1c.g5.datalayer.typemirrors.g5.G5TypeMirrorRegistry
import com.e1c.g5.datalayer.typemirrors.spi.IExternalTypeMirrorRegistry
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry
import com.e1c.g5rt.types.IG5Type

open class TypeSystemContext(private val mapping: ITypesMapping) : ITypeSystemContext {
    private val externalConnectionIds = ArrayDeque<String?>()

    override fun getTypesMapping(): ITypesMapping = mapping

    override fun addExternalConnectionId(id: String?) = externalConnectionIds.addLast(id)

    override fun popLastExternalConnectionId() {
        externalConnectionIds.removeLast()
    }
}

class TypeSystemContextForExternal(
    mapping: ITypesMapping,
    private val registry: IExternalTypeMirrorRegistry<IG5Type>
) : TypeSystemContext(mapping), ITypeSystemContextForExternal {
    private val mainRegistry = G5TypeMirrorRegistry()

    override fun getMainTypesMapping(): ITypesMapping = G5TypesMapping

    override fun getTypeMirrorRegistry() = registry

    override fun getMainTypeMirrorRegistry(): ITypeMirrorRegistry<IG5Type> = mainRegistry
}
