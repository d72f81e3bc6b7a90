/*
 * Builds a flat transfer object from a PolicyStructEntity. It copies the entity's id, the owning
 * policy's id, the struct type and the struct id, and turns each attached field value entity into
 * a PolicyFieldStructValue. Unlike PolicyApi and PolicyProject, the linked target carries a
 * structType string alongside its numeric id.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyFieldStructValueEntity;
import com.valdetra.policies.entity.PolicyStructEntity;

import java.util.ArrayList;
import java.util.List;

public class PolicyStruct {
    private long id;
    private String structType;
    private long policyId;
    private long structId;
    private List<PolicyFieldStructValue> policyFieldStructValues;

    /**
     * Reads the policy, the value collection and each value's field through the entity's
     * associations, so any of these being null throws NullPointerException. An entity with no
     * value entities gives an empty list.
     */
    public static PolicyStruct fromEntity(PolicyStructEntity entity) {
        PolicyStruct policyStruct = new PolicyStruct();
        policyStruct.setId(entity.getId());
        policyStruct.setPolicyId(entity.getPolicyEntity().getId());
        policyStruct.setStructType(entity.getStructType());
        policyStruct.setStructId(entity.getStructId());
        // Must be set before the loop, since each converted value is appended through the getter.
        policyStruct.setPolicyFieldStructValues(new ArrayList<>());

        for (PolicyFieldStructValueEntity policyFieldStructValueEntity : entity.getPolicyFieldStructValueEntities()) {
            PolicyFieldStructValue policyFieldStructValue = new PolicyFieldStructValue();
            policyFieldStructValue.setId(policyFieldStructValueEntity.getId());
            policyFieldStructValue.setPolicyFieldId(policyFieldStructValueEntity.getPolicyFieldEntity().getId());
            // Exactly one of the two is filled. With a linked field value, only its id is kept and
            // value stays null. Without one, the entity's text is copied and policyFieldValueId
            // stays 0, so a reader can tell the cases apart by checking for a null value.
            if (policyFieldStructValueEntity.getPolicyFieldValueEntity() != null) {
                policyFieldStructValue.setPolicyFieldValueId(policyFieldStructValueEntity.getPolicyFieldValueEntity().getId());
            } else {
                policyFieldStructValue.setValue(policyFieldStructValueEntity.getValue());
            }

            policyStruct.getPolicyFieldStructValues().add(policyFieldStructValue);
        }

        return policyStruct;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStructType() {
        return structType;
    }

    public void setStructType(String structType) {
        this.structType = structType;
    }

    public long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(long policyId) {
        this.policyId = policyId;
    }

    public long getStructId() {
        return structId;
    }

    public void setStructId(long structId) {
        this.structId = structId;
    }

    public List<PolicyFieldStructValue> getPolicyFieldStructValues() {
        return policyFieldStructValues;
    }

    public void setPolicyFieldStructValues(List<PolicyFieldStructValue> policyFieldStructValues) {
        this.policyFieldStructValues = policyFieldStructValues;
    }
}
