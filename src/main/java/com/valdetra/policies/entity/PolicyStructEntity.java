/*
 * Maps a row of policies.tbl_policy_struct that links one policy to a structure, which is
 * identified by a type string plus an id, and holds that link's field values. The value rows own
 * the foreign key through their policyStructEntity field, so each value must point back to this
 * entity to be linked. CascadeType.ALL carries saves and removals of this row on to those values.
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

@Entity
@Table(name = "tbl_policy_struct", schema = "policies")
public class PolicyStructEntity {

    /**
     * Filled by the database identity column, so it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Together with structId, names the structure the policy is attached to;
     * PolicyStructRepository looks up and deletes rows by this pair.
     */
    @Column(name = "struct_type", nullable = false)
    private String structType;

    @Column(name = "struct_id", nullable = false)
    private Long structId;

    /**
     * Loaded lazily, so reading the policy outside an open persistence context can fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_id", nullable = false)
    private PolicyEntity policyEntity;

    /**
     * Inverse side of the relation: adding to this set alone does not link a value row unless that
     * row's policyStructEntity is set too.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "policyStructEntity", cascade = CascadeType.ALL)
    private Set<PolicyFieldStructValueEntity> policyFieldStructValueEntities;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStructId() {
        return structId;
    }

    public void setStructId(Long structId) {
        this.structId = structId;
    }

    public PolicyEntity getPolicyEntity() {
        return policyEntity;
    }

    public void setPolicyEntity(PolicyEntity policyEntity) {
        this.policyEntity = policyEntity;
    }

    public Set<PolicyFieldStructValueEntity> getPolicyFieldStructValueEntities() {
        return policyFieldStructValueEntities;
    }

    public void setPolicyFieldStructValueEntities(Set<PolicyFieldStructValueEntity> policyFieldStructValueEntities) {
        this.policyFieldStructValueEntities = policyFieldStructValueEntities;
    }

    public String getStructType() {
        return structType;
    }

    public void setStructType(String structType) {
        this.structType = structType;
    }
}
