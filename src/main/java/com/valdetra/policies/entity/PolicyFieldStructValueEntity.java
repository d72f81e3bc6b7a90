/*
 * JPA mapping of one value of a policy field inside a policy-struct link. It is built like the api
 * and project values, with a struct link as the third reference.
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
 * One field's value in a policy-struct link: a predefined option when policyFieldValueEntity is set,
 * free text in value otherwise.
 */
@Entity
@Table(name = "tbl_policy_field_struct_value", schema = "policies")
public class PolicyFieldStructValueEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "value")
    private String value;

    /**
     * The field whose value this row holds; the policy_field_id column is not nullable, so this
     * must be set before insert.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_field_id", nullable = false)
    private PolicyFieldEntity policyFieldEntity;

    /**
     * The one nullable reference; when it stays null, the row is read as free text in value.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_field_value_id")
    private PolicyFieldValueEntity policyFieldValueEntity;

    /**
     * This reference alone stores policy_struct_id. Because the column is not nullable, every
     * struct value must be tied to a struct before it is inserted.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_struct_id", nullable = false)
    private PolicyStructEntity policyStructEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public PolicyFieldValueEntity getPolicyFieldValueEntity() {
        return policyFieldValueEntity;
    }

    public void setPolicyFieldValueEntity(PolicyFieldValueEntity policyFieldValueEntity) {
        this.policyFieldValueEntity = policyFieldValueEntity;
    }

    public PolicyStructEntity getPolicyStructEntity() {
        return policyStructEntity;
    }

    public void setPolicyStructEntity(PolicyStructEntity policyStructEntity) {
        this.policyStructEntity = policyStructEntity;
    }
}
