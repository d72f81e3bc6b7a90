/*
 * Builds a flat transfer object from a PolicyProjectEntity. It copies the entity's id, the owning
 * policy's id and the project id, and adds one PolicyFieldProjectValue for each attached field
 * value entity. The steps match PolicyApi.fromEntity, with a project id in place of an api id.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyFieldProjectValueEntity;
import com.valdetra.policies.entity.PolicyProjectEntity;

import java.util.ArrayList;
import java.util.List;

public class PolicyProject {
    private long id;
    private long policyId;
    private long projectId;
    private List<PolicyFieldProjectValue> policyFieldProjectValues;

    /**
     * Follows the entity's associations, so the policy entity, the value entity collection and
     * each value's field entity must be non-null. An empty collection gives an empty list.
     */
    public static PolicyProject fromEntity(PolicyProjectEntity entity) {
        PolicyProject policyProject = new PolicyProject();
        policyProject.setId(entity.getId());
        policyProject.setPolicyId(entity.getPolicyEntity().getId());
        policyProject.setProjectId(entity.getProjectId());
        // Created before the loop because the loop appends through the getter. It is an ArrayList,
        // so callers can add to or remove from it.
        policyProject.setPolicyFieldProjectValues(new ArrayList<>());

        for (PolicyFieldProjectValueEntity policyFieldProjectValueEntity : entity.getPolicyFieldProjectValueEntities()) {
            PolicyFieldProjectValue policyFieldProjectValue = new PolicyFieldProjectValue();
            policyFieldProjectValue.setId(policyFieldProjectValueEntity.getId());
            policyFieldProjectValue.setPolicyFieldId(policyFieldProjectValueEntity.getPolicyFieldEntity().getId());
            // Example: a value entity linked to field value 7 yields policyFieldValueId 7 and
            // value null. One with no link and text "on" yields value "on" and policyFieldValueId
            // 0.
            if (policyFieldProjectValueEntity.getPolicyFieldValueEntity() != null) {
                policyFieldProjectValue.setPolicyFieldValueId(policyFieldProjectValueEntity.getPolicyFieldValueEntity().getId());
            } else {
                policyFieldProjectValue.setValue(policyFieldProjectValueEntity.getValue());
            }

            policyProject.getPolicyFieldProjectValues().add(policyFieldProjectValue);
        }

        return policyProject;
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

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public List<PolicyFieldProjectValue> getPolicyFieldProjectValues() {
        return policyFieldProjectValues;
    }

    public void setPolicyFieldProjectValues(List<PolicyFieldProjectValue> policyFieldProjectValues) {
        this.policyFieldProjectValues = policyFieldProjectValues;
    }
}
