/*
 * Plain Spring Data CRUD repository for the field values set on a policy-structure link, with no
 * extra queries.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyFieldStructValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyFieldStructValueRepository extends JpaRepository<PolicyFieldStructValueEntity, Long> {
}
