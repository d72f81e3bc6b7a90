/*
 * Stores and reads policy structs: records that tie a policy to an outside struct, named by a type
 * string and an id, and hold a set of field values. savePolicyStruct chooses its path by the
 * request id. Zero builds a new entity, resolving each field and optional predefined value through
 * their repositories. A nonzero id loads the stored entity and passes it to
 * updatePolicyFieldStructValues, which matches its values to the request. Reads turn entities into
 * PolicyStruct through fromEntity, and deletes remove one struct by id or every struct with a
 * given type and struct id.
 */
package com.valdetra.policies.service;

import com.valdetra.policies.dto.PolicyFieldStructValue;
import com.valdetra.policies.dto.PolicyStruct;
import com.valdetra.policies.entity.PolicyEntity;
import com.valdetra.policies.entity.PolicyFieldEntity;
import com.valdetra.policies.entity.PolicyFieldStructValueEntity;
import com.valdetra.policies.entity.PolicyFieldValueEntity;
import com.valdetra.policies.entity.PolicyStructEntity;
import com.valdetra.policies.repository.PolicyFieldRepository;
import com.valdetra.policies.repository.PolicyFieldStructValueRepository;
import com.valdetra.policies.repository.PolicyFieldValueRepository;
import com.valdetra.policies.repository.PolicyRepository;
import com.valdetra.policies.repository.PolicyStructRepository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyStructService {

    private final PolicyStructRepository policyStructRepository;
    private final PolicyFieldStructValueRepository policyFieldStructValueRepository;
    private final PolicyRepository policyRepository;
    private final PolicyFieldRepository policyFieldRepository;
    private final PolicyFieldValueRepository policyFieldValueRepository;

    public PolicyStructService(PolicyStructRepository policyStructRepository,
                               PolicyFieldStructValueRepository policyFieldStructValueRepository,
                               PolicyRepository policyRepository,
                               PolicyFieldRepository policyFieldRepository,
                               PolicyFieldValueRepository policyFieldValueRepository) {
        this.policyStructRepository = policyStructRepository;
        this.policyFieldStructValueRepository = policyFieldStructValueRepository;
        this.policyRepository = policyRepository;
        this.policyFieldRepository = policyFieldRepository;
        this.policyFieldValueRepository = policyFieldValueRepository;
    }

    /**
     * Returns the id of the struct it saved. For example, a request with id 0 and policyId 7
     * creates a struct under policy 7, while a request with id 12 updates struct 12. Any id that
     * cannot be resolved, whether struct, policy, field or field value, throws a plain Exception.
     */
    @Transactional
    public long savePolicyStruct(PolicyStruct policyStruct) throws Exception {

        long policyStructId = 0;

        if (policyStruct.getId() != 0) {
            Optional<PolicyStructEntity> policyStructEntityOptional = policyStructRepository.findById(policyStruct.getId());

            if (!policyStructEntityOptional.isPresent())
                throw new Exception("policy struct not found!");

            PolicyStructEntity policyStructEntity = policyStructEntityOptional.get();

            // On update only the values change; the stored policy, struct type and struct id stay
            // as they are, whatever the request carries.
            updatePolicyFieldStructValues(policyStruct, policyStructEntity);

            policyStructRepository.save(policyStructEntity);

            // The id is read from the instance passed to save, not from save's return value.
            policyStructId = policyStructEntity.getId();

        } else {
            PolicyStructEntity policyStructEntity = new PolicyStructEntity();

            Optional<PolicyEntity> policyEntityOptional = policyRepository.findById(policyStruct.getPolicyId());
            if (!policyEntityOptional.isPresent())
                throw new Exception("policy not found");

            policyStructEntity.setPolicyEntity(policyEntityOptional.get());

            policyStructEntity.setStructType(policyStruct.getStructType());
            policyStructEntity.setStructId(policyStruct.getStructId());

            // Each new value gets a back-reference to the new struct before the whole set is
            // attached to it at once.
            Set<PolicyFieldStructValueEntity> policyFieldStructValueEntities = new HashSet<>();
            for (PolicyFieldStructValue policyFieldStructValue : policyStruct.getPolicyFieldStructValues()) {
                PolicyFieldStructValueEntity policyFieldStructValueEntity = new PolicyFieldStructValueEntity();

                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldStructValue.getPolicyFieldId());
                if (!policyFieldEntityOptional.isPresent())
                    throw new Exception("policy field not found");

                policyFieldStructValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());

                // A positive field-value id links a predefined value and leaves the free value
                // unset. Zero or less stores the request's raw value instead: field-value id 5
                // looks up value 5, and 0 copies getValue().
                if (policyFieldStructValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldStructValue.getPolicyFieldValueId());
                    if (!policyFieldValueEntityOptional.isPresent())
                        throw new Exception("policy value not found");
                    policyFieldStructValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else
                    policyFieldStructValueEntity.setValue(policyFieldStructValue.getValue());

                // Without this back-reference the value would not point to the struct that owns
                // it.
                policyFieldStructValueEntity.setPolicyStructEntity(policyStructEntity);

                policyFieldStructValueEntities.add(policyFieldStructValueEntity);
            }

            policyStructEntity.setPolicyFieldStructValueEntities(policyFieldStructValueEntities);

            policyStructRepository.save(policyStructEntity);

            policyStructId = policyStructEntity.getId();

        }

        return policyStructId;

    }

    @Transactional(readOnly = true)
    public List<PolicyStruct> getPolicyStructs(long structId, String structType) {
        // Matches both struct id and type exactly; when nothing matches, the result is an empty
        // list.
        return policyStructRepository.findAllByStructIdAndStructType(structId, structType)
                .stream()
                .map(PolicyStruct::fromEntity)
                .collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public List<PolicyStruct> getPolicyStructs(long structId, String structType, long policyId) {
        // Same as the two-argument lookup, further narrowed to structs of one policy.
        return policyStructRepository.findAllByStructIdAndStructTypeAndPolicyEntityId(structId, structType, policyId)
                .stream()
                .map(PolicyStruct::fromEntity)
                .collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public PolicyStruct getPolicyStruct(long policyStructId) throws Exception {
        Optional<PolicyStructEntity> policyStructEntityOptional = policyStructRepository.findById(policyStructId);

        // A missing id throws instead of returning null.
        if (!policyStructEntityOptional.isPresent())
            throw new Exception("Policy struct not found");

        PolicyStructEntity policyStructEntity = policyStructEntityOptional.get();
        return PolicyStruct.fromEntity(policyStructEntity);
    }

    @Transactional
    public void deletePolicyStruct(long policyStructId) throws Exception {
        Optional<PolicyStructEntity> policyStructEntityOptional = policyStructRepository.findById(policyStructId);

        if (!policyStructEntityOptional.isPresent())
            throw new Exception("Policy struct not found");

        // Any failure from delete is rethrown with a fixed message, and the original exception is
        // not attached as its cause.
        try {
            policyStructRepository.delete(policyStructEntityOptional.get());
        } catch (Exception e) {
            throw new Exception("Deleting policy struct failed");
        }
    }

    @Transactional
    public void removeAll(String structType, long structId) {
        // The arguments come in the order type then id, matching the repository method, while
        // getPolicyStructs takes the id first.
        policyStructRepository.deleteAllByStructTypeAndStructId(structType, structId);
    }

    /**
     * Reconciles the stored values with the request in three steps. It deletes stored values the
     * request leaves out, creates values whose request id is 0, and updates the rest in place.
     */
    private void updatePolicyFieldStructValues(PolicyStruct policyStruct, PolicyStructEntity policyStructEntity) throws Exception {

        // New values in the request carry id 0, so this list can hold zeros next to the ids of
        // existing values.
        List<Long> policyFieldStructValueIds = policyStruct.getPolicyFieldStructValues()
                .stream()
                .map(PolicyFieldStructValue::getId)
                .collect(Collectors.toList());

        // values missing from the request, limited to fields whose scope includes this struct type
        List<PolicyFieldStructValueEntity> shouldDeletePolicyFieldStructValueEntities =
                policyStructEntity.getPolicyFieldStructValueEntities().stream().filter(s -> !policyFieldStructValueIds.contains(s.getId()) &&
                        Arrays.asList(s.getPolicyFieldEntity().getScope().split(",")).contains(policyStruct.getStructType())
                ).collect(Collectors.toList());

        // Scope is split on commas without trimming. With scope "A,B" and struct type "B", an
        // omitted value is deleted. With scope "A", or with "A, B" where the entry is " B", it is
        // kept even though the request leaves it out.
        policyFieldStructValueRepository.deleteAll(shouldDeletePolicyFieldStructValueEntities);

        // The deleted values are also dropped from the in-memory collection, so the later save of
        // the struct does not still hold them.
        policyStructEntity.getPolicyFieldStructValueEntities().removeAll(shouldDeletePolicyFieldStructValueEntities);

        for (PolicyFieldStructValue policyFieldStructValue : policyStruct.getPolicyFieldStructValues()) {

            // A new value is not saved here; it is only added to the struct's collection and goes
            // through the struct save that follows this method.
            if (policyFieldStructValue.getId() == 0) {
                PolicyFieldStructValueEntity policyFieldStructValueEntity = new PolicyFieldStructValueEntity();

                policyFieldStructValueEntity.setPolicyStructEntity(policyStructEntity);

                // The field is looked up for every new value, so an unknown field id stops the
                // update partway through the loop.
                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldStructValue.getPolicyFieldId());
                if (!policyFieldEntityOptional.isPresent())
                    throw new Exception("policy field not found");

                policyFieldStructValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());

                if (policyFieldStructValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldStructValue.getPolicyFieldValueId());
                    if (!policyFieldValueEntityOptional.isPresent())
                        throw new Exception("policy value not found");
                    policyFieldStructValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else
                    policyFieldStructValueEntity.setValue(policyFieldStructValue.getValue());

                policyStructEntity.getPolicyFieldStructValueEntities().add(policyFieldStructValueEntity);

            } else {
                // The filter rejects a value that belongs to another struct, so a foreign id fails
                // as "not found" instead of being changed here.
                Optional<PolicyFieldStructValueEntity> policyFieldStructValueEntityOptional = policyFieldStructValueRepository.findById(policyFieldStructValue.getId())
                        .filter(s -> s.getPolicyStructEntity().getId().equals(policyStructEntity.getId()));

                if (!policyFieldStructValueEntityOptional.isPresent())
                    throw new Exception("policy field struct value not found");

                PolicyFieldStructValueEntity policyFieldStructValueEntity = policyFieldStructValueEntityOptional.get();

                // Only the free value can change on an existing entry, and only when the request
                // gives no field-value id. Its field and any linked predefined value stay as
                // stored.
                if (policyFieldStructValue.getPolicyFieldValueId() == 0)
                    policyFieldStructValueEntity.setValue(policyFieldStructValue.getValue());

                // Existing values are saved one by one, unlike new ones, which depend on the
                // struct save.
                policyFieldStructValueRepository.save(policyFieldStructValueEntity);
            }
        }

    }
}
