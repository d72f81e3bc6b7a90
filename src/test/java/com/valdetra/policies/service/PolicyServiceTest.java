/*
 * Checks PolicyService's handling of catalogs, policies and policy fields through a Spring Boot
 * test context. Rows are made with PolicyFixture's helpers under random names, so asserts pick out
 * this test's rows by name, id or title and use contains where rows of other tests also show up.
 * Several tests save the same name twice to show that the second save updates the stored row, and
 * failing saves are followed by a read-back showing that nothing changed.
 */
package com.valdetra.policies.service;

import static com.valdetra.policies.service.PolicyFixture.catalog;
import static com.valdetra.policies.service.PolicyFixture.field;
import static com.valdetra.policies.service.PolicyFixture.policy;
import static com.valdetra.policies.service.PolicyFixture.unique;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.valdetra.policies.dto.Policy;
import com.valdetra.policies.dto.PolicyCatalog;
import com.valdetra.policies.dto.PolicyField;
import com.valdetra.policies.dto.PolicyFieldValue;
import com.valdetra.policies.dto.enums.PolicyFieldType;
import com.valdetra.policies.dto.enums.PolicyFieldValueType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PolicyServiceTest {

    @Autowired
    private PolicyService policyService;

    /**
     * Filters every catalog by exact title; titles are unique, so more than one match would mean a
     * save inserted a duplicate.
     */
    private List<PolicyCatalog> catalogsTitled(String title) {
        return policyService.getPolicyCatalogs().stream().filter(c -> c.getTitle().equals(title)).toList();
    }

    @Test
    void savePolicyCatalogCreatesByTitleThenUpdatesItsDescription() {
        PolicyCatalog catalog = catalog(policyService);
        catalog.setDescription("second");
        policyService.savePolicyCatalog(catalog);

        List<PolicyCatalog> saved = catalogsTitled(catalog.getTitle());
        // One row with description "second": saving under the same title again updated it.
        assertThat(saved).hasSize(1);
        assertThat(saved.get(0).getDescription()).isEqualTo("second");
    }

    @Test
    void getPolicyCatalogsListsEveryCatalog() {
        String first = catalog(policyService).getTitle();
        String second = catalog(policyService).getTitle();

        // contains, not containsExactly, since catalogs from other tests are listed too.
        assertThat(policyService.getPolicyCatalogs()).extracting(PolicyCatalog::getTitle).contains(first, second);
    }

    @Test
    void savePolicyCreatesThenUpdatesByNameAndLinksTheCatalog() throws Exception {
        Policy policy = policy(policyService);
        PolicyCatalog other = catalog(policyService);
        policy.setTitle("new title");
        policy.setDescription("new description");
        policy.setFlag("new flag");
        policy.setScope("new scope");
        policyService.savePolicy(policy, other.getTitle());

        Policy saved = policyService.getPolicyByName(policy.getName());
        // Same id: saving by name updated the policy rather than creating another.
        assertThat(saved.getId()).isEqualTo(policy.getId());
        assertThat(List.of(saved.getTitle(), saved.getDescription(), saved.getFlag(), saved.getScope()))
                .containsExactly("new title", "new description", "new flag", "new scope");
        // Two catalogs, the first one and other, so linking a new catalog keeps the old link.
        assertThat(policyService.getPoliciesCatalogs(List.of(policy.getId())))
                .extracting(PolicyCatalog::getTitle).contains(other.getTitle()).hasSize(2);
    }

    @Test
    void savePolicyWithAnUnknownCatalogThrowsAndSavesNothing() throws Exception {
        Policy policy = policy(policyService);
        policy.setTitle("changed");
        assertThatThrownBy(() -> policyService.savePolicy(policy, unique("missing")))
                .hasMessage("Policy catalog not found");
        // The title is still "title", so the missing catalog stopped the whole update.
        assertThat(policyService.getPolicyByName(policy.getName()).getTitle()).isEqualTo("title");

        Policy fresh = new Policy();
        fresh.setName(unique("policy"));
        assertThatThrownBy(() -> policyService.savePolicy(fresh, unique("missing")))
                .hasMessage("Policy catalog not found");
        // The new policy was not created; getPolicyByName gives null for an unknown name rather
        // than throwing.
        assertThat(policyService.getPolicyByName(fresh.getName())).isNull();
    }

    @Test
    void getPoliciesFindsAllByIdsAndByNames() throws Exception {
        Policy first = policy(policyService);
        Policy second = policy(policyService);

        assertThat(policyService.getPolicies()).extracting(Policy::getName).contains(first.getName(), second.getName());
        // Only the given id matches, though more policies exist.
        assertThat(policyService.getPolicies(List.of(first.getId()))).extracting(Policy::getName)
                .containsExactly(first.getName());
        assertThat(policyService.getPoliciesByNames(List.of(first.getName(), second.getName())))
                .extracting(Policy::getId).containsExactlyInAnyOrder(first.getId(), second.getId());
        assertThat(policyService.getPolicyByName(first.getName()).getId()).isEqualTo(first.getId());
        assertThat(policyService.getPolicyByName(unique("missing"))).isNull();
    }

    @Test
    void getPoliciesCatalogsReturnsTheCatalogsOfThePolicies() throws Exception {
        Policy policy = policy(policyService);
        PolicyCatalog other = catalog(policyService);
        policyService.savePolicy(policy, other.getTitle());

        List<PolicyCatalog> catalogs = policyService.getPoliciesCatalogs(List.of(policy.getId()));

        // Two catalogs: the one made by policy() plus other.
        assertThat(catalogs).hasSize(2).extracting(PolicyCatalog::getTitle).contains(other.getTitle());
    }

    @Test
    void savePolicyFieldUpdatesTheFieldOfTheSameNameAndReplacesItsValues() throws Exception {
        Policy policy = policy(policyService);
        // First version: SELECT, STRING, flag "required", scope API, values a=1 and b=2.
        policyService.savePolicyField(policy.getName(), field("limit", List.of("API")), Map.of("a", "1", "b", "2"));
        PolicyField changed = new PolicyField("limit", "limit title", "changed", PolicyFieldType.TEXT,
                PolicyFieldValueType.LONG, List.of(), List.of("PROJECT"));
        // Same name "limit", so this save updates the field; every attribute changes and the
        // values become b=3 and c=4.
        policyService.savePolicyField(policy.getName(), changed, Map.of("b", "3", "c", "4"));

        List<PolicyField> fields = policyService.getPolicyFields(policy.getId());
        assertThat(fields).hasSize(1);
        assertThat(fields.get(0).getDescription()).isEqualTo("changed");
        assertThat(fields.get(0).getType()).isEqualTo(PolicyFieldType.TEXT);
        assertThat(fields.get(0).getScope()).containsExactly("PROJECT");
        // Worked example: a=1 is dropped, b goes from 2 to 3 and c=4 is added; toMap throws on a
        // repeated key, so a leftover old "b" would also fail here.
        assertThat(fields.get(0).getPolicyFieldValues().stream()
                .collect(Collectors.toMap(PolicyFieldValue::getKey, PolicyFieldValue::getValue)))
                .isEqualTo(Map.of("b", "3", "c", "4"));

        // Fields are saved by policy name, and an unknown name fails.
        assertThatThrownBy(() -> policyService.savePolicyField(unique("missing"), changed, Map.of()))
                .hasMessage("Policy not found");
    }

    @Test
    void getPolicyFieldsReturnsEachFieldWithItsListsAndValues() throws Exception {
        Policy first = policy(policyService);
        Policy second = policy(policyService);
        policyService.savePolicyField(first.getName(), field("mode", List.of("API", "BOTH")), Map.of("k", "v"));
        policyService.savePolicyField(second.getName(), field("size", List.of()), Map.of());

        // Index 0 suffices because first has the single field "mode".
        PolicyField field = policyService.getPolicyFields(first.getId()).get(0);
        assertThat(field.getPolicyId()).isEqualTo(first.getId());
        assertThat(field.getType()).isEqualTo(PolicyFieldType.SELECT);
        assertThat(field.getValueType()).isEqualTo(PolicyFieldValueType.STRING);
        // containsExactly also checks that the scope keeps its order, API then BOTH.
        assertThat(field.getScope()).containsExactly("API", "BOTH");
        assertThat(field.getFlag()).containsExactly("required");
        assertThat(field.getPolicyFieldValues()).extracting(PolicyFieldValue::getKey).containsExactly("k");

        // The list overload groups the fields by policy id.
        Map<Long, List<PolicyField>> grouped = policyService.getPolicyFields(List.of(first.getId(), second.getId()));
        assertThat(grouped.get(first.getId())).extracting(PolicyField::getName).containsExactly("mode");
        assertThat(grouped.get(second.getId())).extracting(PolicyField::getName).containsExactly("size");
        // An empty scope reads back as an empty list, not null, since isEmpty fails on null.
        assertThat(grouped.get(second.getId()).get(0).getScope()).isEmpty();

        // Unlike getPolicyByName, the lookup by id throws for an unknown policy, with a lowercase
        // message.
        assertThatThrownBy(() -> policyService.getPolicyFields(-1L)).hasMessage("policy not found");
    }
}
