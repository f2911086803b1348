// Stand-in for the platform data layer's types mapping as the query engine reads it: the essences
// that a set of types takes, and their description.
package com.e1c.g5.datalayer.mapping.typemapping;

import com.e1c.g5.datalayer.mapping.IDbFieldEssence;
import com.e1c.g5.datalayer.mapping.IDbFieldEssenceDescription;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain;

import java.util.List;
import java.util.Set;

public interface ITypesMapping {
    List<Set<IDbFieldEssence>> getEssences(Set<TypeMirror> types);

    default List<Set<IDbFieldEssence>> getEssences(TypeMirrorDomain domain) {
        return getEssences(domain.getTypes());
    }

    IDbFieldEssenceDescription getEssenceDescription();
}
