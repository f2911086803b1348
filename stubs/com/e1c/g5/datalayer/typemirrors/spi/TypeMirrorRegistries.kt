// Stand-in for the platform data layer's type mirror registry interfaces.
package com.e1c.g5.datalayer.typemirrors.spi

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5rt.types.utils.QNames

interface ITypeMirrorRegistry<T> {
    fun findTypeMirror(type: T): TypeMirror?

    fun getTypeMirror(type: T): TypeMirror = findTypeMirror(type) ?: error("No type mirror for $type")
}

interface ITypeMirrorRegistryWithAllTypes<T> {
    fun getAllTypeMirrors(): Collection<TypeMirror>
}

/** The registry of an external type system, which knows the host type of each of its mirrors. */
interface IExternalTypeMirrorRegistry<T> : ITypeMirrorRegistry<T> {
    fun findTypeMirror(ownerName: QNames?, name: LongName): List<TypeMirror>

    fun findHostType(typeMirror: TypeMirror): T?

    fun getHostType(typeMirror: TypeMirror): T = findHostType(typeMirror) ?: error("No host type for $typeMirror")

    fun findTypeMirrorByHostTypeId(id: String): TypeMirror?
}
