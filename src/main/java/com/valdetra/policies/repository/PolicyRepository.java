/*
 * Spring Data repository for policies, adding bulk lookups by a list of ids or a list of names,
 * and a lookup by exact name that returns null when no policy has that name.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyRepository extends JpaRepository<PolicyEntity, Long> {
    Set<PolicyEntity> findAllByIdIn(List<Long> ids);

    Set<PolicyEntity> findAllByNameIn(List<String> names);

    PolicyEntity findFirstByName(String name);
}
