/*
 * Spring Data repository for policy-to-project links; findAllByProjectId returns every link of one
 * project as a Set.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyProjectEntity;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyProjectRepository extends JpaRepository<PolicyProjectEntity, Long> {
    Set<PolicyProjectEntity> findAllByProjectId(Long projectId);
}
