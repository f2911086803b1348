// Stand-in for the platform data layer's description of a types mapping's field essences.
package com.e1c.g5.datalayer.mapping;

import java.util.Set;

public interface IDbFieldEssenceDescription {
    IDbFieldEssence getTypeEssence();

    Set<IDbFieldEssence> getTypeIdParts();

    IDbFieldEssenceValueHelper<?> getValueHelper();
}
