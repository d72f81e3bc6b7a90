/*
 * Plain Spring Data CRUD repository for the field values set on a policy-project link; it declares
 * no query methods of its own.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyFieldProjectValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyFieldProjectValueRepository extends JpaRepository<PolicyFieldProjectValueEntity, Long> {
}
