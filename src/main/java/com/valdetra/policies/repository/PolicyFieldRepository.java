/*
 * Spring Data repository for policy fields, with name-derived lookups by owning policy id, by a
 * list of such ids, and by field name within one policy; the findFirst lookup returns null when
 * nothing matches.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyFieldEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyFieldRepository extends JpaRepository<PolicyFieldEntity, Long> {
    List<PolicyFieldEntity> findAllByPolicyEntityIdIn(List<Long> policyEntity_ids);

    List<PolicyFieldEntity> findAllByPolicyEntityId(Long policyEntityId);

    PolicyFieldEntity findFirstByNameAndPolicyEntityId(String name, Long policyEntityId);
}
