/*
 * Transfer object for one option of a policy field, filled only from an entity, with no conversion
 * back.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyFieldValueEntity;

/**
 * One predefined option of a policy field.
 */
public class PolicyFieldValue {
    private long id;
    private String key;
    private String value;

    /**
     * Copies id, key and value but not the owning field, so the result does not record which field
     * it belongs to.
     */
    public static PolicyFieldValue fromEntity(PolicyFieldValueEntity entity) {
        PolicyFieldValue policyFieldValue = new PolicyFieldValue();
        policyFieldValue.setId(entity.getId());
        policyFieldValue.setKey(entity.getKey());
        policyFieldValue.setValue(entity.getValue());

        return policyFieldValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
