/*
 * Reads and upserts policy catalogs, policies and policy fields, matching existing rows by natural
 * keys rather than ids: catalog title, policy name, and field name within a policy. Read methods
 * map entities to DTOs with each class's fromEntity inside read-only transactions. Save methods
 * copy descriptive columns onto a row they find, or else build a new entity with toEntity. A
 * catalog must exist before savePolicy can attach a policy to it, and a policy must exist before
 * savePolicyField can add fields to it.
 */
package com.valdetra.policies.service;

import com.valdetra.policies.dto.Policy;
import com.valdetra.policies.dto.PolicyCatalog;
import com.valdetra.policies.dto.PolicyField;
import com.valdetra.policies.entity.PolicyCatalogEntity;
import com.valdetra.policies.entity.PolicyEntity;
import com.valdetra.policies.entity.PolicyFieldEntity;
import com.valdetra.policies.entity.PolicyFieldValueEntity;
import com.valdetra.policies.repository.PolicyCatalogRepository;
import com.valdetra.policies.repository.PolicyFieldRepository;
import com.valdetra.policies.repository.PolicyRepository;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyService {

    /**
     * The repositories are injected through the constructor and never reassigned.
     */
    private final PolicyRepository policyRepository;
    private final PolicyCatalogRepository policyCatalogRepository;
    private final PolicyFieldRepository policyFieldRepository;

    public PolicyService(PolicyRepository policyRepository,
            PolicyCatalogRepository policyCatalogRepository,
            PolicyFieldRepository policyFieldRepository) {
        this.policyRepository = policyRepository;
        this.policyCatalogRepository = policyCatalogRepository;
        this.policyFieldRepository = policyFieldRepository;
    }

    @Transactional(readOnly = true)
    public List<PolicyCatalog> getPolicyCatalogs() {
        List<PolicyCatalogEntity> policyCatalogEntities = policyCatalogRepository.findAll();

        return policyCatalogEntities.stream().map(PolicyCatalog::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public List<Policy> getPolicies() {
        List<PolicyEntity> policyEntities = policyRepository.findAll();

        return policyEntities.stream().map(Policy::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public List<Policy> getPolicies(List<Long> policyIds) {
        // The repository returns a Set, so the order of the result does not follow the order of
        // policyIds, and ids with no matching row are simply absent.
        Set<PolicyEntity> policyEntities = policyRepository.findAllByIdIn(policyIds);

        return policyEntities.stream().map(Policy::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public List<Policy> getPoliciesByNames(List<String> policyNames) {
        // Names with no matching policy add nothing, so the result can be shorter than the input.
        Set<PolicyEntity> policyEntities = policyRepository.findAllByNameIn(policyNames);

        return policyEntities.stream().map(Policy::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public List<PolicyField> getPolicyFields(long policyId) throws Exception{
        Optional<PolicyEntity> policyEntityOptional = policyRepository.findById(policyId);
        // Unlike getPolicyByName, a missing policy here throws rather than returning null.
        if(!policyEntityOptional.isPresent()){
            throw new Exception("policy not found");
        }

        PolicyEntity policyEntity = policyEntityOptional.get();

        return policyEntity.getPolicyFieldEntities().stream().map(PolicyField::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public Map<Long, List<PolicyField>> getPolicyFields(List<Long> policyIds) throws Exception{
        List<PolicyFieldEntity> policyFieldEntities = policyFieldRepository.findAllByPolicyEntityIdIn(policyIds);

        // Fields are grouped by their policy id, so a requested policy with no fields has no key
        // rather than an empty list. For example, ids [1, 2] where only policy 1 has fields give
        // {1=[...]}.
        return policyFieldEntities.stream().map(PolicyField::fromEntity).collect(Collectors.groupingBy(PolicyField::getPolicyId));
    }

    @Transactional(readOnly = true)
    public List<PolicyCatalog> getPoliciesCatalogs(List<Long> policyIds) throws Exception {
        List<PolicyCatalogEntity> catalogEntities = policyCatalogRepository.findAllByPolicyEntitiesIdIn(policyIds);
        return catalogEntities.stream().map(PolicyCatalog::fromEntity).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public Policy getPolicyByName(String policyName) {
        // The first row with the name is used, and null signals a missing policy to the caller.
        PolicyEntity policyEntity = policyRepository.findFirstByName(policyName);
        if(policyEntity != null)
            return  Policy.fromEntity(policyEntity);
        else
            return  null;
    }

    @Transactional
    public void savePolicy(Policy policy, String catalogTitle) throws Exception {
        // A policy is matched by name, so on update the name stays the same and only title,
        // description, flag and scope are overwritten.
        PolicyEntity policyEntity = policyRepository.findFirstByName(policy.getName());
        if(policyEntity != null){
            policyEntity.setTitle(policy.getTitle());
            policyEntity.setDescription(policy.getDescription());
            policyEntity.setFlag(policy.getFlag());
            policyEntity.setScope(policy.getScope());
        }else
            policyEntity = policy.toEntity();
        // The catalog is looked up after the policy is prepared; if no catalog has this title, the
        // method throws and the policy is not saved.
        PolicyCatalogEntity policyCatalogEntity = policyCatalogRepository.findFirstByTitle(catalogTitle);
        if(policyCatalogEntity != null){
            // Both sides of the many-to-many link are updated, so the in-memory entities agree
            // before each is saved.
            policyCatalogEntity.addPolicyEntity(policyEntity);
            policyEntity.addPolicyCatalogEntity(policyCatalogEntity);
            policyRepository.save(policyEntity);
            policyCatalogRepository.save(policyCatalogEntity);
        }
        else
            throw new Exception("Policy catalog not found");
    }

    @Transactional
    public void savePolicyCatalog(PolicyCatalog policyCatalog){
        // The title is the lookup key, so on update only the description can change.
        PolicyCatalogEntity policyCatalogEntity = policyCatalogRepository.findFirstByTitle(policyCatalog.getTitle());
        if(policyCatalogEntity != null){
            policyCatalogEntity.setDescription(policyCatalog.getDescription());
        }else{
            policyCatalogEntity = policyCatalog.toEntity();
        }

        policyCatalogRepository.save(policyCatalogEntity);
    }

    @Transactional
    public void savePolicyField(String policyName, PolicyField policyField, Map<String,String> policyFieldValues) {
        // A missing policy ends in a RuntimeException here, unlike the checked Exception thrown by
        // savePolicy.
        PolicyEntity policyEntity = policyRepository.findFirstByName(policyName);
        if(policyEntity != null) {
            // A field is identified by its name within one policy, so the same field name under
            // another policy is a separate row.
            PolicyFieldEntity policyFieldEntity = policyFieldRepository
                    .findFirstByNameAndPolicyEntityId(policyField.getName(), policyEntity.getId());
            if (policyFieldEntity != null) {
                policyFieldEntity.setTitle(policyField.getTitle());
                policyFieldEntity.setDescription(policyField.getDescription());
                // Flag and scope lists are stored as one comma-joined string; for example, scope
                // ["PROJECT", "POLICY"] becomes "PROJECT,POLICY".
                policyFieldEntity.setFlag(String.join(",", policyField.getFlag()));
                policyFieldEntity.setScope(String.join(",", policyField.getScope()));
                policyFieldEntity.setType(policyField.getType().value);
                policyFieldEntity.setValueType(policyField.getValueType().value);
            }else {
                policyFieldEntity = policyField.toEntity();
                policyFieldEntity.setPolicyEntity(policyEntity);
            }
            // The lambda below needs an effectively final variable, and policyFieldEntity is
            // reassigned above.
            PolicyFieldEntity finalPolicyFieldEntity = policyFieldEntity;
            // The choice set is replaced by new entities built from the map, with each key and
            // value becoming one PolicyFieldValueEntity owned by this field; an empty map leaves
            // an empty set.
            policyFieldEntity.setPolicyFieldValueEntities(policyFieldValues.entrySet().stream()
                            .map(entry -> new PolicyFieldValueEntity(entry.getKey(), entry.getValue(), finalPolicyFieldEntity))
                            .collect(Collectors.toSet()));
            policyFieldRepository.save(policyFieldEntity);
        }else
            throw new RuntimeException("Policy not found");
    }
}
