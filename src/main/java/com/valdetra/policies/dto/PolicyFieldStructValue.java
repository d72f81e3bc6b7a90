/*
 * Carries one field value attached to a policy's struct link and is filled by
 * PolicyStruct.fromEntity. There, a linked predefined value sets policyFieldValueId and leaves
 * value null; otherwise value holds the text and policyFieldValueId stays 0.
 */
package com.valdetra.policies.dto;

public class PolicyFieldStructValue {
    private long id;
    private long policyFieldId;
    private String value;
    private long policyFieldValueId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPolicyFieldId() {
        return policyFieldId;
    }

    public void setPolicyFieldId(long policyFieldId) {
        this.policyFieldId = policyFieldId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getPolicyFieldValueId() {
        return policyFieldValueId;
    }

    public void setPolicyFieldValueId(long policyFieldValueId) {
        this.policyFieldValueId = policyFieldValueId;
    }
}
