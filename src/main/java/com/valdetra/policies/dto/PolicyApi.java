/*
 * Builds a flat transfer object from a PolicyApiEntity. It copies the entity's id, the id of its
 * owning policy and the api id, and adds one PolicyFieldApiValue for each attached field value
 * entity. Each value keeps either the id of a linked predefined field value or free text, never
 * both, depending on whether the entity links to a field value entity.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyApiEntity;
import com.valdetra.policies.entity.PolicyFieldApiValueEntity;

import java.util.ArrayList;
import java.util.List;

public class PolicyApi {
    private long id;
    private long policyId;
    private long apiId;
    private List<PolicyFieldApiValue> policyFieldApiValues;

    /**
     * Reads the owning policy and each value's field through the entity's associations, so a null
     * policy entity, value collection or field entity throws NullPointerException. An entity with
     * no value entities yields an empty list.
     */
    public static PolicyApi fromEntity(PolicyApiEntity entity) {
        PolicyApi policyApi = new PolicyApi();
        policyApi.setId(entity.getId());
        policyApi.setPolicyId(entity.getPolicyEntity().getId());
        policyApi.setApiId(entity.getApiId());
        // The list must exist before the loop, because the loop appends to it through the getter.
        policyApi.setPolicyFieldApiValues(new ArrayList<>());

        for (PolicyFieldApiValueEntity policyFieldApiValueEntity : entity.getPolicyFieldApiValueEntities()) {
            PolicyFieldApiValue policyFieldApiValue = new PolicyFieldApiValue();
            policyFieldApiValue.setId(policyFieldApiValueEntity.getId());
            policyFieldApiValue.setPolicyFieldId(policyFieldApiValueEntity.getPolicyFieldEntity().getId());
            // When a predefined value is linked, only its id is copied and value stays null.
            // Otherwise policyFieldValueId keeps the long default of 0 and the entity's text is
            // copied.
            if (policyFieldApiValueEntity.getPolicyFieldValueEntity() != null) {
                policyFieldApiValue.setPolicyFieldValueId(policyFieldApiValueEntity.getPolicyFieldValueEntity().getId());
            } else {
                policyFieldApiValue.setValue(policyFieldApiValueEntity.getValue());
            }

            policyApi.getPolicyFieldApiValues().add(policyFieldApiValue);
        }

        return policyApi;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(long policyId) {
        this.policyId = policyId;
    }

    public long getApiId() {
        return apiId;
    }

    public void setApiId(long apiId) {
        this.apiId = apiId;
    }

    public List<PolicyFieldApiValue> getPolicyFieldApiValues() {
        return policyFieldApiValues;
    }

    public void setPolicyFieldApiValues(List<PolicyFieldApiValue> policyFieldApiValues) {
        this.policyFieldApiValues = policyFieldApiValues;
    }
}
