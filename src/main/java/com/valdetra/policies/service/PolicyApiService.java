/*
 * Creates, reads, updates and deletes the link between a policy and an API, together with the
 * field values set on that link. Saving branches on the incoming id. An id of zero builds a new
 * link from the policy, from each referenced field, and from either a predefined value or free
 * text. A non-zero id loads the existing link and reconciles its values through
 * updatePolicyFieldApiValues. Every lookup that finds nothing throws a checked Exception with its
 * own message. Reads map entities with PolicyApi.fromEntity inside read-only transactions.
 */
package com.valdetra.policies.service;

import com.valdetra.policies.dto.PolicyApi;
import com.valdetra.policies.dto.PolicyFieldApiValue;
import com.valdetra.policies.entity.PolicyApiEntity;
import com.valdetra.policies.entity.PolicyEntity;
import com.valdetra.policies.entity.PolicyFieldApiValueEntity;
import com.valdetra.policies.entity.PolicyFieldEntity;
import com.valdetra.policies.entity.PolicyFieldValueEntity;
import com.valdetra.policies.repository.PolicyApiRepository;
import com.valdetra.policies.repository.PolicyFieldApiValueRepository;
import com.valdetra.policies.repository.PolicyFieldRepository;
import com.valdetra.policies.repository.PolicyFieldValueRepository;
import com.valdetra.policies.repository.PolicyRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyApiService {

    private final PolicyApiRepository policyApiRepository;
    private final PolicyFieldApiValueRepository policyFieldApiValueRepository;
    private final PolicyFieldValueRepository policyFieldValueRepository;
    private final PolicyRepository policyRepository;
    private final PolicyFieldRepository policyFieldRepository;


    public PolicyApiService(PolicyApiRepository policyApiRepository, PolicyFieldApiValueRepository policyFieldApiValueRepository, PolicyFieldValueRepository policyFieldValueRepository, PolicyRepository policyRepository, PolicyFieldRepository policyFieldRepository) {
        this.policyApiRepository = policyApiRepository;
        this.policyFieldApiValueRepository = policyFieldApiValueRepository;
        this.policyFieldValueRepository = policyFieldValueRepository;
        this.policyRepository = policyRepository;
        this.policyFieldRepository = policyFieldRepository;
    }

    /**
     * Returns the id of the saved link. An id of 0 means create; any other id must already exist,
     * otherwise "policy api not found!" is thrown. When updating, only the field values change:
     * the request's policyId and apiId are not applied to the stored link.
     */
    @Transactional
    public long savePolicyApi(PolicyApi policyApi) throws Exception {
        long policyApiId = 0L;
        if (policyApi.getId() != 0) {

            Optional<PolicyApiEntity> policyApiEntityOptional = policyApiRepository.findById(policyApi.getId());
            if (!policyApiEntityOptional.isPresent()) throw new Exception("policy api not found!");

            PolicyApiEntity policyApiEntity = policyApiEntityOptional.get();
            // Reconciles the value rows on the managed entity before it is saved.
            updatePolicyFieldApiValues(policyApi, policyApiEntity);

            policyApiRepository.save(policyApiEntity);
            policyApiId = policyApiEntity.getId();
        } else {
            PolicyApiEntity policyApiEntity = new PolicyApiEntity();

            // The policy must exist before anything else is built; its id comes from the request.
            Optional<PolicyEntity> policyEntityOptional = policyRepository.findById(policyApi.getPolicyId());
            if (!policyEntityOptional.isPresent())
                throw new Exception("policy not found");

            policyApiEntity.setPolicyEntity(policyEntityOptional.get());
            policyApiEntity.setApiId(policyApi.getApiId());
            Set<PolicyFieldApiValueEntity> policyFieldApiValueEntities = new HashSet<>();
            // Each requested value becomes a new entity, and its field must exist. An empty value
            // list creates a link with no values.
            for (PolicyFieldApiValue policyFieldApiValue : policyApi.getPolicyFieldApiValues()) {
                PolicyFieldApiValueEntity policyFieldApiValueEntity = new PolicyFieldApiValueEntity();

                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldApiValue.getPolicyFieldId());
                if (!policyFieldEntityOptional.isPresent())
                    throw new Exception("policy field not found");
                policyFieldApiValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());

                // A positive policyFieldValueId links that predefined value and ignores the text;
                // 0 or less stores the request's free text instead. For example, 7 links
                // predefined value 7, and 0 keeps the text.
                if (policyFieldApiValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldApiValue.getPolicyFieldValueId());
                    if (!policyFieldValueEntityOptional.isPresent())
                        throw new Exception("policy value not found");

                    policyFieldApiValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else {
                    policyFieldApiValueEntity.setValue(policyFieldApiValue.getValue());
                }
                // The back reference ties each value row to the new link.
                policyFieldApiValueEntity.setPolicyApiEntity(policyApiEntity);
                policyFieldApiValueEntities.add(policyFieldApiValueEntity);
            }
            policyApiEntity.setPolicyFieldApiValueEntities(policyFieldApiValueEntities);

            policyApiRepository.save(policyApiEntity);
            // For a new entity, save persists this same instance, so its id can be read here.
            policyApiId = policyApiEntity.getId();
        }
        return policyApiId;
    }

    @Transactional(readOnly = true)
    public List<PolicyApi> getPolicyApis(long apiId) {

        // Returns an empty list when the API has no links. Mapping runs inside the read-only
        // transaction, so any lazy associations that fromEntity reads can still load.
        return policyApiRepository.findAllByApiId(apiId).stream().map(PolicyApi::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public PolicyApi getPolicyApi(long policyApiId) throws Exception {

        // An unknown id raises "Policy Api not found" rather than returning null.
        Optional<PolicyApiEntity> policyApiEntityOptional = policyApiRepository.findById(policyApiId);

        if (!policyApiEntityOptional.isPresent()) throw new Exception("Policy Api not found");

        PolicyApiEntity policyApiEntity = policyApiEntityOptional.get();

        return PolicyApi.fromEntity(policyApiEntity);

    }

    @Transactional
    public void deletePolicyApi(long policyApiId) throws Exception {
        Optional<PolicyApiEntity> policyApiEntityOptional = policyApiRepository.findById(policyApiId);

        if (!policyApiEntityOptional.isPresent()) throw new Exception("Policy Api not found");

        // Any failure from delete itself is replaced by a generic message, and its cause is not
        // kept. Errors raised when the deletion is flushed at commit happen after this block and
        // are not wrapped.
        try {
            policyApiRepository.delete(policyApiEntityOptional.get());
        } catch (Exception e) {
            throw new Exception("Deleting policy api failed");
        }
    }


    /**
     * Reconciles the link's stored values with the request in three steps: it deletes stored
     * values whose ids the request leaves out, creates one value for each request entry with id 0,
     * and updates the text of each other entry.
     */
    private void updatePolicyFieldApiValues(PolicyApi policyApi, PolicyApiEntity policyApiEntity) throws Exception {

        // Ids of the request entries; new entries contribute 0.
        List<Long> policyFieldApiValueIds = policyApi.getPolicyFieldApiValues().stream().map(PolicyFieldApiValue::getId).collect(Collectors.toList());
        //remove differences
        List<PolicyFieldApiValueEntity> shouldDeletePolicyFieldApiValueEntities =
                policyApiEntity.getPolicyFieldApiValueEntities().stream().filter(s ->
                        !policyFieldApiValueIds.contains(s.getId())
                                && (s.getPolicyFieldEntity().getScope().equals("API") || s.getPolicyFieldEntity().getScope().equals("BOTH"))).collect(Collectors.toList());

        // Only values whose field scope is API or BOTH are removed when left out; values of fields
        // with any other scope stay. For example, with stored 4 (scope API) and 5 (scope PROJECT)
        // and neither in the request, 4 is deleted and 5 is kept.
        policyFieldApiValueRepository.deleteAll(shouldDeletePolicyFieldApiValueEntities);
        // The deleted entities are also taken out of the in-memory collection, so it matches the
        // database.
        policyApiEntity.getPolicyFieldApiValueEntities().removeAll(shouldDeletePolicyFieldApiValueEntities);
        for (PolicyFieldApiValue policyFieldApiValue : policyApi.getPolicyFieldApiValues()) {
            // Id 0 marks a new value. It is added to the link's collection and is not saved
            // through policyFieldApiValueRepository here.
            if (policyFieldApiValue.getId() == 0) {
                PolicyFieldApiValueEntity policyFieldApiValueEntity = new PolicyFieldApiValueEntity();

                policyFieldApiValueEntity.setPolicyApiEntity(policyApiEntity);

                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldApiValue.getPolicyFieldId());
                if (!policyFieldEntityOptional.isPresent())
                    throw new Exception("policy field not found");
                policyFieldApiValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());


                // Same rule as on create: a positive policyFieldValueId links that predefined
                // value, otherwise the free text is stored.
                if (policyFieldApiValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldApiValue.getPolicyFieldValueId());
                    if (!policyFieldValueEntityOptional.isPresent())
                        throw new Exception("policy value not found");

                    policyFieldApiValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else {
                    policyFieldApiValueEntity.setValue(policyFieldApiValue.getValue());
                }

                policyApiEntity.getPolicyFieldApiValueEntities().add(policyFieldApiValueEntity);

            } else {
                // An existing row is found only among this link's own values.
                Optional<PolicyFieldApiValueEntity> policyFieldApiValueEntityOptional = policyFieldApiValueRepository.findById(policyFieldApiValue.getId())
                        .filter(s -> s.getPolicyApiEntity().getId().equals(policyApiEntity.getId()));
                // An id belonging to another link therefore fails the same way as an unknown id.
                if (!policyFieldApiValueEntityOptional.isPresent())
                    throw new Exception("policy field api value not found");

                PolicyFieldApiValueEntity policyFieldApiValueEntity = policyFieldApiValueEntityOptional.get();

                // Only free-text values are updated. When the request gives any non-zero
                // policyFieldValueId, the stored entity is left as it is, so neither its field nor
                // its predefined value can be switched here.
                if (policyFieldApiValue.getPolicyFieldValueId() == 0) {
                    policyFieldApiValueEntity.setValue(policyFieldApiValue.getValue());
                }
                policyFieldApiValueRepository.save(policyFieldApiValueEntity);

            }
        }
    }

}
