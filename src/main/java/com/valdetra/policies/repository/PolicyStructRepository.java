/*
 * Spring Data repository for policy-structure links, queried by the structId and structType pair
 * and optionally narrowed to one policy id.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.entity.PolicyStructEntity;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyStructRepository extends JpaRepository<PolicyStructEntity, Long> {


    Set<PolicyStructEntity> findAllByStructIdAndStructType(long structId,
                                                           String structType);

    Set<PolicyStructEntity> findAllByStructIdAndStructTypeAndPolicyEntityId(long structId,
                                                                            String structType,
                                                                            long policyId);

    /**
     * Derived delete: Spring Data loads the matching rows and removes each one, so CascadeType.ALL
     * on PolicyStructEntity also removes their field values.
     */
    void deleteAllByStructTypeAndStructId(String structType, long structId);
}
