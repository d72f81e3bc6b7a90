/*
 * Enumerates the three kinds of policy field, each tied to a one-byte code; getEnum maps a stored
 * byte back to its constant and throws a RuntimeException when no constant has that code.
 */
package com.valdetra.policies.dto.enums;

public enum PolicyFieldType {
    TEXT((byte) 1),
    SELECT((byte) 2),
    MULTI_SELECT((byte) 3);

    public final byte value;

    PolicyFieldType(byte value) {
        this.value = value;
    }

    public static PolicyFieldType getEnum(byte value) {
        for (PolicyFieldType num : values()) {
            if (value == (num.value)) {
                return num;
            }
        }
        throw new RuntimeException("Your byte " + value + " was not a backing value for enum.");
    }
}
