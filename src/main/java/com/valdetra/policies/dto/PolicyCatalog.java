/*
 * Transfer object for a policy catalog holding only id, title and description. fromEntity copies
 * all three, and toEntity copies the two text values while leaving the entity's policy set at its
 * empty default.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.entity.PolicyCatalogEntity;

public class PolicyCatalog {
    private long id;
    private String title;
    private String description;

    /**
     * Unboxes the entity's Long id, so it needs a saved entity; a null id throws
     * NullPointerException.
     */
    public static PolicyCatalog fromEntity(PolicyCatalogEntity entity) {
        PolicyCatalog policyCatalog = new PolicyCatalog();
        policyCatalog.setId(entity.getId());
        policyCatalog.setTitle(entity.getTitle());
        policyCatalog.setDescription(entity.getDescription());

        return policyCatalog;
    }

    /**
     * The id is left unset, so saving the entity creates a new row.
     */
    public PolicyCatalogEntity toEntity() {
        PolicyCatalogEntity entity = new PolicyCatalogEntity();
        entity.setTitle(this.getTitle());
        entity.setDescription(this.getDescription());

        return entity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
