/*
 * Plain transfer object for a policy, converted to and from PolicyEntity by its two mapping
 * methods. fromEntity copies all six values including the stored id. toEntity builds a fresh
 * entity from the five text values, so a round trip yields an unsaved row rather than the one that
 * was read.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyEntity;

public class Policy {
    /**
     * Zero when the object was built by hand rather than read from an entity, since the primitive
     * defaults to 0.
     */
    private long id;
    private String name;
    private String title;
    private String description;
    private String flag;
    private String scope;

    /**
     * The entity's boxed Long id is unboxed into the primitive here, so the entity must already
     * carry an id; an unsaved entity with a null id makes this call throw NullPointerException.
     */
    public static Policy fromEntity(PolicyEntity entity) {
        Policy policy = new Policy();
        policy.setId(entity.getId());
        policy.setName(entity.getName());
        policy.setTitle(entity.getTitle());
        policy.setDescription(entity.getDescription());
        policy.setFlag(entity.getFlag());
        policy.setScope(entity.getScope());

        return policy;
    }

    /**
     * The id is left unset, so saving the entity creates a new row.
     */
    public PolicyEntity toEntity() {
        PolicyEntity entity = new PolicyEntity();
        entity.setName(this.getName());
        entity.setTitle(this.getTitle());
        entity.setDescription(this.getDescription());
        entity.setFlag(this.getFlag());
        entity.setScope(this.getScope());

        return entity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
