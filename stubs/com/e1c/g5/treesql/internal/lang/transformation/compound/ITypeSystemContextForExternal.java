// Stand-in for the query engine's context of an external type system beside the main one.
package com.e1c.g5.treesql.internal.lang.transformation.compound;

import com.e1c.g5.datalayer.mapping.typemapping.ITypesMapping;
import com.e1c.g5.datalayer.typemirrors.spi.IExternalTypeMirrorRegistry;
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry;
import com.e1c.g5rt.types.IG5Type;

public interface ITypeSystemContextForExternal extends ITypeSystemContext {
    ITypesMapping getMainTypesMapping();

    IExternalTypeMirrorRegistry<IG5Type> getTypeMirrorRegistry();

    ITypeMirrorRegistry<IG5Type> getMainTypeMirrorRegistry();
}
