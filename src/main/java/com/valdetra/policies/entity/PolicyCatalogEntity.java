/*
 * JPA mapping of a policy catalog row, with the set of policies listed in it.
 */
package com.valdetra.policies.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * The inverse side of the policy link; PolicyEntity owns the join table.
 */
@Entity
@Table(name = "tbl_policy_catalog", schema = "policies")
public class PolicyCatalogEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    /**
     * Because this side is mappedBy, JPA writes join rows only from
     * PolicyEntity.policyCatalogEntities; changing this set alone stores nothing.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "policyCatalogEntities")
    private Set<PolicyEntity> policyEntities = new HashSet<>();

    /**
     * Updates only this in-memory set; for the link to be saved, the catalog must also be added
     * through PolicyEntity.addPolicyCatalogEntity. Neither entity class overrides equals, so the
     * HashSet judges duplicates by object identity, and two instances of one row count as two.
     */
    public void addPolicyEntity(PolicyEntity policyEntity) {
        policyEntities.add(policyEntity);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<PolicyEntity> getPolicyEntities() {
        return policyEntities;
    }

    public void setPolicyEntities(Set<PolicyEntity> policyEntities) {
        this.policyEntities = policyEntities;
    }
}
