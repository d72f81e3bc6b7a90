/*
 * Spring Data repository for policy catalogs: it finds catalogs whose policyEntities include any
 * of the given policy ids, or the first catalog with an exact title.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyCatalogEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyCatalogRepository extends JpaRepository<PolicyCatalogEntity, Long> {
    List<PolicyCatalogEntity> findAllByPolicyEntitiesIdIn(List<Long> policyEntities_ids);

    PolicyCatalogEntity findFirstByTitle(String title);
}
