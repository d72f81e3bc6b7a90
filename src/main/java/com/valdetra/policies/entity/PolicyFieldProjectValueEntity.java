/*
 * JPA mapping of one value of a policy field inside a policy-project link. It has the same shape
 * as the api value, with the project link in place of the api link.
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
 * One field's value in a policy-project link: a predefined option when policyFieldValueEntity is set,
 * free text in value otherwise.
 */
@Entity
@Table(name = "tbl_policy_field_project_value", schema = "policies")
public class PolicyFieldProjectValueEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "value")
    private String value;

    /**
     * The field the value is for; the column is not nullable, so the insert fails without it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_field_id", nullable = false)
    private PolicyFieldEntity policyFieldEntity;

    /**
     * Nullable, unlike the other two references; a null here marks a free-text value.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_field_value_id")
    private PolicyFieldValueEntity policyFieldValueEntity;

    /**
     * Owning side of PolicyProjectEntity.policyFieldProjectValueEntities, so the policy_project_id
     * written on save comes from this reference. A value that is only added to that set, and never
     * pointed back here, has no link id and fails the not-null column.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "policy_project_id", nullable = false)
    private PolicyProjectEntity policyProjectEntity;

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

    public PolicyProjectEntity getPolicyProjectEntity() {
        return policyProjectEntity;
    }

    public void setPolicyProjectEntity(PolicyProjectEntity policyProjectEntity) {
        this.policyProjectEntity = policyProjectEntity;
    }
}
