/*
 * Spring Data repository for policy-to-API links; findAllByApiId is derived from its name and
 * returns every link for one API id.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyApiEntity;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyApiRepository extends JpaRepository<PolicyApiEntity, Long> {
    Set<PolicyApiEntity> findAllByApiId(Long apiId);
}
