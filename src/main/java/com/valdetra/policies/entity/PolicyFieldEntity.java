/*
 * JPA mapping of a field of a policy, with its type codes, comma-joined scope and flag lists, and
 * the predefined options it owns. The options live and die with the field: cascade ALL saves them
 * with it, and orphan removal deletes any option that leaves its set.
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

import java.util.HashSet;
import java.util.Set;

/**
 * type and valueType hold the byte codes of PolicyFieldType and PolicyFieldValueType; scope and
 * flag are comma-joined lists.
 */
@Entity
@Table(name = "tbl_policy_field", schema = "policies")
public class PolicyFieldEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    /**
     * Primitive byte, so a field never given a type is stored as 0 rather than null; valueType
     * below behaves the same way.
     */
    @Column(name = "type", nullable = false)
    private byte type;

    @Column(name = "value_type", nullable = false)
    private byte valueType;

    @Column(name = "scope")
    private String scope;

    @Column(name = "flag")
    private String flag;

    /**
     * Required owner. This reference, not PolicyEntity's field set, decides which policy the row
     * belongs to.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_id", nullable = false)
    private PolicyEntity policyEntity;

    /**
     * Orphan removal deletes the value rows that a new set leaves out, so the setter refills this
     * set instead of replacing it.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "policyFieldEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<PolicyFieldValueEntity> policyFieldValueEntities = new HashSet<>();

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

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getValueType() {
        return valueType;
    }

    public void setValueType(byte valueType) {
        this.valueType = valueType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public PolicyEntity getPolicyEntity() {
        return policyEntity;
    }

    public void setPolicyEntity(PolicyEntity policyEntity) {
        this.policyEntity = policyEntity;
    }

    /**
     * Returns the live managed set, so changes made through it are saved too, orphan removal
     * included.
     */
    public Set<PolicyFieldValueEntity> getPolicyFieldValueEntities() {
        return policyFieldValueEntities;
    }

    /**
     * Keeps the same collection instance so that Hibernate sees which old options were removed and
     * deletes them. New options must already point back to this field through their own
     * policyFieldEntity. A null argument throws NullPointerException from addAll. Passing the very
     * set the getter returned empties it, since clear runs first.
     */
    public void setPolicyFieldValueEntities(Set<PolicyFieldValueEntity> policyFieldValueEntities) {
        this.policyFieldValueEntities.clear();
        this.policyFieldValueEntities.addAll(policyFieldValueEntities);
    }
}
