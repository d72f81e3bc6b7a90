/*
 * Plain Spring Data CRUD repository for predefined policy field values; PolicyApiService looks
 * these up by id.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyFieldValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyFieldValueRepository extends JpaRepository<PolicyFieldValueEntity, Long> {
}
