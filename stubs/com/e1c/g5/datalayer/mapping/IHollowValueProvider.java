// Stand-in for the platform data layer's part of a field essence that Java callers read: its hollow value.
package com.e1c.g5.datalayer.mapping;

public interface IHollowValueProvider {
    /** The value an essence's column holds when the field's value is of another essence. */
    Object getHollowValue();
}
