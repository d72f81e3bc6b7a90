/*
 * JPA mapping of a link between one policy and a project, together with the field values stored
 * for that link.
 */
package com.valdetra.policies.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Set;

/**
 * Links one policy to a project, with values for the policy's fields.
 */
@Entity
@Table(name = "tbl_policy_project", schema = "policies")
public class PolicyProjectEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Plain number column with no mapped relation, so this mapping does not check that the project
     * exists.
     */
    @Column(name = "project_id", nullable = false)
    private Long projectId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_id", nullable = false)
    private PolicyEntity policyEntity;

    /**
     * cascade ALL saves and deletes the values together with the link. There is no orphan removal,
     * so a value taken out of this set keeps its row. The values hold the foreign key, so each one
     * must point back through policyProjectEntity. The set is null on a new instance until it is
     * set.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "policyProjectEntity", cascade = CascadeType.ALL)
    private Set<PolicyFieldProjectValueEntity> policyFieldProjectValueEntities;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public PolicyEntity getPolicyEntity() {
        return policyEntity;
    }

    public void setPolicyEntity(PolicyEntity policyEntity) {
        this.policyEntity = policyEntity;
    }

    public Set<PolicyFieldProjectValueEntity> getPolicyFieldProjectValueEntities() {
        return policyFieldProjectValueEntities;
    }

    public void setPolicyFieldProjectValueEntities(Set<PolicyFieldProjectValueEntity> policyFieldProjectValueEntities) {
        this.policyFieldProjectValueEntities = policyFieldProjectValueEntities;
    }
}
