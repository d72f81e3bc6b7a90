/*
 * Plain Spring Data CRUD repository for the field values set on a policy-API link, with no derived
 * queries.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyFieldApiValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyFieldApiValueRepository extends JpaRepository<PolicyFieldApiValueEntity, Long> {
}
