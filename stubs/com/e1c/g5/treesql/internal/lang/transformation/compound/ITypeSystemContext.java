// Stand-in for the query engine's context of one type system while it slices an expression.
package com.e1c.g5.treesql.internal.lang.transformation.compound;

import com.e1c.g5.datalayer.mapping.typemapping.ITypesMapping;

public interface ITypeSystemContext {
    ITypesMapping getTypesMapping();

    void addExternalConnectionId(String id);

    void popLastExternalConnectionId();
}
