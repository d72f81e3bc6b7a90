package com.valdetra.policies.service;

import com.valdetra.policies.dto.Policy;
import com.valdetra.policies.dto.PolicyCatalog;
import com.valdetra.policies.dto.PolicyField;
import com.valdetra.policies.dto.enums.PolicyFieldType;
import com.valdetra.policies.dto.enums.PolicyFieldValueType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The rows that the service tests share, made through PolicyService under unique names: a catalog,
 * a policy in it, and two fields of the policy. The field "in" has the given scope and one option;
 * the field "out" has scope "NONE", which no link's rule matches.
 */
final class PolicyFixture {

    final Policy policy;
    final long inFieldId;
    final long optionId;
    final long outFieldId;

    PolicyFixture(PolicyService policyService, List<String> scope) throws Exception {
        policy = policy(policyService);
        policyService.savePolicyField(policy.getName(), field("in", scope), Map.of("k", "v"));
        policyService.savePolicyField(policy.getName(), field("out", List.of("NONE")), Map.of());
        PolicyField in = null;
        PolicyField out = null;
        // Any field not named "in" is taken as "out", which holds only because the new policy has
        // exactly these two fields.
        for (PolicyField field : policyService.getPolicyFields(policy.getId())) {
            if (field.getName().equals("in")) in = field;
            else out = field;
        }
        inFieldId = in.getId();
        // The first value is the only option, since "in" was saved with the single entry k=v.
        optionId = in.getPolicyFieldValues().get(0).getId();
        outFieldId = out.getId();
    }

    static String unique(String prefix) {
        // A random suffix keeps names apart from rows that other tests, or earlier runs against
        // the same store, have made.
        return prefix + "-" + UUID.randomUUID();
    }

    static PolicyCatalog catalog(PolicyService policyService) {
        PolicyCatalog catalog = new PolicyCatalog();
        catalog.setTitle(unique("catalog"));
        catalog.setDescription("first");
        policyService.savePolicyCatalog(catalog);
        return catalog;
    }

    /** A new policy in a new catalog, as stored. */
    static Policy policy(PolicyService policyService) throws Exception {
        Policy policy = new Policy();
        policy.setName(unique("policy"));
        policy.setTitle("title");
        policyService.savePolicy(policy, catalog(policyService).getTitle());
        // Read back by name so the returned policy carries the id the store gave it.
        return policyService.getPolicyByName(policy.getName());
    }

    static PolicyField field(String name, List<String> scope) {
        return new PolicyField(name, name + " title", "description", PolicyFieldType.SELECT,
                PolicyFieldValueType.STRING, List.of("required"), scope);
    }
}
