/*
 * Manages the link between a policy and a project, and the field values attached to that link,
 * through Spring Data repositories inside transactions. Reads turn entities into DTOs with
 * PolicyProject.fromEntity. savePolicyProject builds a new link with all its values when the DTO
 * id is 0. For a nonzero id it hands the stored entity to updatePolicyFieldProjectValues, which
 * reconciles the submitted values with the stored ones before the parent is saved. Every lookup
 * that finds nothing ends in a checked Exception carrying a short message.
 */
package com.valdetra.policies.service;

import com.valdetra.policies.dto.PolicyFieldProjectValue;
import com.valdetra.policies.dto.PolicyProject;
import com.valdetra.policies.entity.PolicyEntity;
import com.valdetra.policies.entity.PolicyFieldEntity;
import com.valdetra.policies.entity.PolicyFieldProjectValueEntity;
import com.valdetra.policies.entity.PolicyFieldValueEntity;
import com.valdetra.policies.entity.PolicyProjectEntity;
import com.valdetra.policies.repository.PolicyFieldProjectValueRepository;
import com.valdetra.policies.repository.PolicyFieldRepository;
import com.valdetra.policies.repository.PolicyFieldValueRepository;
import com.valdetra.policies.repository.PolicyProjectRepository;
import com.valdetra.policies.repository.PolicyRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyProjectService {

    /**
     * The repositories are set once by the constructor, which Spring uses for injection because it
     * is the class's only constructor.
     */
    private PolicyRepository policyRepository;
    private PolicyFieldRepository policyFieldRepository;
    private PolicyFieldValueRepository policyFieldValueRepository;
    private PolicyProjectRepository policyProjectRepository;
    private PolicyFieldProjectValueRepository policyFieldProjectValueRepository;
    
    public PolicyProjectService(PolicyRepository policyRepository,
            PolicyFieldRepository policyFieldRepository,
            PolicyFieldValueRepository policyFieldValueRepository,
            PolicyProjectRepository policyProjectRepository,
            PolicyFieldProjectValueRepository policyFieldProjectValueRepository) {
        this.policyRepository = policyRepository;
        this.policyFieldRepository = policyFieldRepository;
        this.policyFieldValueRepository = policyFieldValueRepository;
        this.policyProjectRepository = policyProjectRepository;
        this.policyFieldProjectValueRepository = policyFieldProjectValueRepository;
    }

    /**
     * The read-only transaction spans the conversion, so PolicyProject.fromEntity runs while the
     * entity is still managed by the persistence context.
     */
    @Transactional(readOnly = true)
    public PolicyProject getPolicyProject(long policyProjectId) throws Exception {
        Optional<PolicyProjectEntity> policyProjectEntityOptional =  policyProjectRepository.findById(policyProjectId);

        // A missing id is reported by throwing, never by returning null, so callers can rely on a
        // non-null result.
        if(!policyProjectEntityOptional.isPresent()){
            throw new Exception("Policy project not found");
        }

        PolicyProjectEntity policyProjectEntity = policyProjectEntityOptional.get();

        return PolicyProject.fromEntity(policyProjectEntity);
    }

    @Transactional
    public void deletePolicyProject(long policyProjectId) throws Exception {
        Optional<PolicyProjectEntity> policyProjectEntityOptional =  policyProjectRepository.findById(policyProjectId);

        if(!policyProjectEntityOptional.isPresent()){
            throw new Exception("Policy project not found");
        }

        // Any failure from delete is replaced by a generic message, and the original exception is
        // not attached as the cause.
        try{
            policyProjectRepository.delete(policyProjectEntityOptional.get());
        } catch (Exception e){
            throw new Exception("Deleting policy project failed");
        }
    }

    @Transactional(readOnly = true)
    public List<PolicyProject> getPolicyProjects(long projectId) throws Exception {
        // An unknown project id gives an empty list, not an exception.
        return policyProjectRepository.findAllByProjectId(projectId).stream().map(PolicyProject::fromEntity).collect(Collectors.toList());
    }

    @Transactional
    public long savePolicyProject(PolicyProject policyProject) throws Exception {
        // An id of 0 marks a new policy project, and any other value marks an update; the method
        // returns the id the entity holds after save.
        long policyProjectId = 0;
        // On update, only the field values are changed; the policy and project id in the DTO are
        // not applied to the stored entity.
        if(policyProject.getId() != 0){
            Optional<PolicyProjectEntity> policyProjectEntityOptional = policyProjectRepository.findById(policyProject.getId());

            if(!policyProjectEntityOptional.isPresent()) {
                throw new Exception("policy project not found!");
            }

            PolicyProjectEntity policyProjectEntity = policyProjectEntityOptional.get();
            updatePolicyFieldProjectValues(policyProject, policyProjectEntity);
            policyProjectRepository.save(policyProjectEntity);

            policyProjectId = policyProjectEntity.getId();

        } else {
            PolicyProjectEntity policyProjectEntity = new PolicyProjectEntity();
            Optional<PolicyEntity> policyEntityOptional = policyRepository.findById(policyProject.getPolicyId());
            if(!policyEntityOptional.isPresent())
                throw new Exception("policy not found");

            policyProjectEntity.setPolicyEntity(policyEntityOptional.get());
            policyProjectEntity.setProjectId(policyProject.getProjectId());

            // The new value entities are collected here and attached to the parent in one step
            // after the loop.
            Set<PolicyFieldProjectValueEntity> policyFieldProjectValueEntities = new HashSet<>();

            for(PolicyFieldProjectValue policyFieldProjectValue: policyProject.getPolicyFieldProjectValues()){
                PolicyFieldProjectValueEntity policyFieldProjectValueEntity = new PolicyFieldProjectValueEntity();

                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldProjectValue.getPolicyFieldId());

                if(!policyFieldEntityOptional.isPresent()){
                    throw new Exception("policy field not found");
                }

                policyFieldProjectValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());

                // A positive policyFieldValueId links the row to a predefined choice, and the
                // free-text value is then ignored. For example, id 5 is looked up and linked,
                // while id 0 copies getValue() into the row.
                if(policyFieldProjectValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldProjectValue.getPolicyFieldValueId());

                    if (!policyFieldValueEntityOptional.isPresent()) {
                        throw new Exception("policy value not found");
                    }

                    policyFieldProjectValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else {
                    policyFieldProjectValueEntity.setValue(policyFieldProjectValue.getValue());
                }

                // The back-reference to the parent is set on each child before it is added, so
                // both sides of the relation agree when the parent is saved.
                policyFieldProjectValueEntity.setPolicyProjectEntity(policyProjectEntity);
                policyFieldProjectValueEntities.add(policyFieldProjectValueEntity);
            }

            policyProjectEntity.setPolicyFieldProjectValueEntities(policyFieldProjectValueEntities);
            policyProjectRepository.save(policyProjectEntity);

            // The generated id is read from the entity after save, because a new entity has none
            // before it.
            policyProjectId = policyProjectEntity.getId();
        }

        return policyProjectId;
    }

    /**
     * Reconciles the stored values with the submitted DTO list in three steps: it deletes values
     * that were left out, creates those with id 0, and updates the text of those with a nonzero
     * id. For example, with DTO ids [0, 7] and stored ids [7, 9], where field 9 has scope PROJECT,
     * row 9 is deleted, row 7 is updated and a new row is added.
     */
    private void updatePolicyFieldProjectValues(PolicyProject policyProject,
            PolicyProjectEntity policyProjectEntity) throws Exception {
        List<Long> policyFieldProjectValueIds = policyProject.getPolicyFieldProjectValues().stream().map(PolicyFieldProjectValue::getId).collect(Collectors.toList());
        // A stored value is deleted only when its id is absent from the DTO and its field scope
        // equals "PROJECT" or "BOTH" exactly. Values of other scopes are kept even when the caller
        // leaves them out, and a comma-joined scope such as "PROJECT,POLICY" matches neither
        // string.
        List<PolicyFieldProjectValueEntity> shouldDeletePolicyFieldProjectValueEntities =  policyProjectEntity.getPolicyFieldProjectValueEntities().stream().filter(s -> !policyFieldProjectValueIds.contains(s.getId()) && (s.getPolicyFieldEntity().getScope().equals("PROJECT")||s.getPolicyFieldEntity().getScope().equals("BOTH"))).collect(Collectors.toList());
        policyFieldProjectValueRepository.deleteAll(shouldDeletePolicyFieldProjectValueEntities);

        // The deleted rows are also removed from the in-memory collection, so the later save of
        // the parent does not still hold them.
        policyProjectEntity.getPolicyFieldProjectValueEntities().removeAll(shouldDeletePolicyFieldProjectValueEntities);

        for(PolicyFieldProjectValue policyFieldProjectValue: policyProject.getPolicyFieldProjectValues()){
            // An id of 0 means the caller wants a new value; it follows the same lookup and
            // linking rules as creation in savePolicyProject.
            if(policyFieldProjectValue.getId() == 0){
                PolicyFieldProjectValueEntity policyFieldProjectValueEntity = new PolicyFieldProjectValueEntity();
                policyFieldProjectValueEntity.setPolicyProjectEntity(policyProjectEntity);
                Optional<PolicyFieldEntity> policyFieldEntityOptional = policyFieldRepository.findById(policyFieldProjectValue.getPolicyFieldId());

                if(!policyFieldEntityOptional.isPresent()){
                    throw new Exception("policy field not found");
                }

                policyFieldProjectValueEntity.setPolicyFieldEntity(policyFieldEntityOptional.get());

                if(policyFieldProjectValue.getPolicyFieldValueId() > 0) {
                    Optional<PolicyFieldValueEntity> policyFieldValueEntityOptional = policyFieldValueRepository.findById(policyFieldProjectValue.getPolicyFieldValueId());

                    if (!policyFieldValueEntityOptional.isPresent()) {
                        throw new Exception("policy value not found");
                    }

                    policyFieldProjectValueEntity.setPolicyFieldValueEntity(policyFieldValueEntityOptional.get());
                } else {
                    policyFieldProjectValueEntity.setValue(policyFieldProjectValue.getValue());
                }
                policyProjectEntity.getPolicyFieldProjectValueEntities().add(policyFieldProjectValueEntity);
            } else {
                // The value is found only among this policy project's own values.
                Optional<PolicyFieldProjectValueEntity> policyFieldProjectValueEntityOptional = policyFieldProjectValueRepository.findById(policyFieldProjectValue.getId())
                        .filter(s -> s.getPolicyProjectEntity().getId().equals(policyProjectEntity.getId()));
                // An empty result here covers both an unknown id and a value owned by another
                // policy project.
                if(!policyFieldProjectValueEntityOptional.isPresent()){
                    throw new Exception("policy field project value not found");
                }

                PolicyFieldProjectValueEntity policyFieldProjectValueEntity = policyFieldProjectValueEntityOptional.get();

                // Only free-text values are updated; when policyFieldValueId is nonzero, the
                // existing row's choice and field links are left as they are.
                if(policyFieldProjectValue.getPolicyFieldValueId() == 0) {
                    policyFieldProjectValueEntity.setValue(policyFieldProjectValue.getValue());
                }

                // The updated row is saved straight away rather than through the parent's
                // collection.
                policyFieldProjectValueRepository.save(policyFieldProjectValueEntity);
            }
        }
    }
}
