/*
 * Enumerates the four value kinds a policy field can hold, each with a one-byte code; getEnum
 * scans values() in order and throws a RuntimeException when no constant matches the given byte.
 */
package com.valdetra.policies.dto.enums;

public enum PolicyFieldValueType {
    STRING((byte) 1), LONG((byte) 2), OBJECT((byte) 3), ARRAY((byte) 4);

    public final byte value;

    PolicyFieldValueType(byte _value) {
        value = _value;
    }

    public static PolicyFieldValueType getEnum(byte value) {
        for (PolicyFieldValueType num : values()) {
            if (value == (num.value)) {
                return num;
            }
        }
        throw new RuntimeException("Your byte " + value + " was not a backing value for enum.");
    }
}
