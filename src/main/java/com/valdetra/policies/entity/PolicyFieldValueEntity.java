/*
 * JPA mapping of one key and value option owned by a policy field. PolicyFieldEntity saves and
 * deletes these options through its cascading, orphan-removing set.
 */
package com.valdetra.policies.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One predefined option of a policy field.
 */
@Entity
@Table(name = "tbl_policy_field_value", schema = "policies")
public class PolicyFieldValueEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private String value;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_field_id", nullable = false)
    private PolicyFieldEntity policyFieldEntity;

    /**
     * No-argument constructor that JPA needs in order to build instances when it loads rows.
     */
    public PolicyFieldValueEntity() {
    }

    /**
     * Sets the back reference that stores policy_field_id, but does not add this option to the
     * field's set. The caller still has to add it there for the field's cascade to save it.
     */
    public PolicyFieldValueEntity(String key, String value, PolicyFieldEntity policyFieldEntity) {
        this.key = key;
        this.value = value;
        this.policyFieldEntity = policyFieldEntity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public PolicyFieldEntity getPolicyFieldEntity() {
        return policyFieldEntity;
    }

    public void setPolicyFieldEntity(PolicyFieldEntity policyFieldEntity) {
        this.policyFieldEntity = policyFieldEntity;
    }
}
