/*
 * JPA mapping of a link between one policy and an api, together with the field values stored for
 * that link.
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
 * Links one policy to an api, with values for the policy's fields.
 */
@Entity
@Table(name = "tbl_policy_api", schema = "policies")
public class PolicyApiEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * A bare number column with no mapped relation, so nothing in this mapping checks that the api
     * exists.
     */
    @Column(name = "api_id", nullable = false)
    private Long apiId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_id", nullable = false)
    private PolicyEntity policyEntity;

    /**
     * The value rows hold the foreign key, so each value must point back to this link through its
     * own policyApiEntity before saving. cascade ALL then persists, merges and removes them with
     * the link, but with no orphan removal a value merely taken out of the set keeps its row. The
     * set is null on a new instance until it is set.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "policyApiEntity", cascade = CascadeType.ALL)
    private Set<PolicyFieldApiValueEntity> policyFieldApiValueEntities;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public PolicyEntity getPolicyEntity() {
        return policyEntity;
    }

    public void setPolicyEntity(PolicyEntity policyEntity) {
        this.policyEntity = policyEntity;
    }

    public Set<PolicyFieldApiValueEntity> getPolicyFieldApiValueEntities() {
        return policyFieldApiValueEntities;
    }

    public void setPolicyFieldApiValueEntities(Set<PolicyFieldApiValueEntity> policyFieldApiValueEntities) {
        this.policyFieldApiValueEntities = policyFieldApiValueEntities;
    }
}
