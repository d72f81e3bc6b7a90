/*
 * JPA mapping of a policy row, the fields that belong to it and the catalogs it is listed in. The
 * catalog link is owned here and written to the join table in the policies schema. Fields are only
 * read through this side, since each PolicyFieldEntity's own policyEntity reference decides its
 * owner.
 */
package com.valdetra.policies.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * Owns the catalog links, stored in tbl_policy_catalog_policy.
 */
@Entity
@Table(name = "tbl_policy", schema = "policies")
public class PolicyEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    @Column(name = "flag")
    private String flag;

    @Column(name = "scope")
    private String scope;

    /**
     * Read-only from this side: with mappedBy and no cascade, a field is saved or moved only by
     * setting PolicyFieldEntity.policyEntity. The set is null on a new instance until it is loaded
     * or set.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "policyEntity")
    private Set<PolicyFieldEntity> policyFieldEntities;

    /**
     * When the policy is flushed, the join rows of policy_id and policy_catalog_id follow the
     * contents of this set.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_policy_catalog_policy", schema = "policies",
            joinColumns = @JoinColumn(name = "policy_id"),
            inverseJoinColumns = @JoinColumn(name = "policy_catalog_id"))
    private Set<PolicyCatalogEntity> policyCatalogEntities = new HashSet<>();

    /**
     * Adds only on this side; the catalog's policyEntities set is not updated, so it shows the new
     * link only after it is reloaded. Duplicates are judged by object identity.
     */
    public void addPolicyCatalogEntity(PolicyCatalogEntity policyCatalogEntity) {
        policyCatalogEntities.add(policyCatalogEntity);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Set<PolicyFieldEntity> getPolicyFieldEntities() {
        return policyFieldEntities;
    }

    public void setPolicyFieldEntities(Set<PolicyFieldEntity> policyFieldEntities) {
        this.policyFieldEntities = policyFieldEntities;
    }

    public Set<PolicyCatalogEntity> getPolicyCatalogEntities() {
        return policyCatalogEntities;
    }

    public void setPolicyCatalogEntities(Set<PolicyCatalogEntity> policyCatalogEntities) {
        this.policyCatalogEntities = policyCatalogEntities;
    }
}
