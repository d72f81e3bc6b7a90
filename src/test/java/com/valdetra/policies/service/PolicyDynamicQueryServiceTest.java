/*
 * Integration tests of PolicyDynamicQueryService that run native SQL over the rows setUp creates:
 * one policy with five fields, f1 to f5. They cover plain lists, named parameters, the first-row
 * lookup and paging.
 */
package com.valdetra.policies.service;

import static com.valdetra.policies.service.PolicyFixture.field;
import static org.assertj.core.api.Assertions.assertThat;

import com.valdetra.policies.dto.PaginatedGenericList;
import com.valdetra.policies.dto.Policy;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PolicyDynamicQueryServiceTest {

    /** The fields of the newest policy, which each test makes with five fields f1 to f5. */
    private static final String FIELDS = " from policies.tbl_policy_field"
            + " where policy_id = (select max(id) from policies.tbl_policy)";

    @Autowired
    private PolicyService policyService;

    @Autowired
    private PolicyDynamicQueryService policyDynamicQueryService;

    private Policy policy;

    @BeforeEach
    void setUp() throws Exception {
        policy = PolicyFixture.policy(policyService);
        for (int i = 1; i <= 5; i++) {
            // Map.of() gives each field no predefined options. The titles checked below, such as
            // f1 title, come from PolicyFixture.field.
            policyService.savePolicyField(policy.getName(), field("f" + i, List.of("API")), Map.of());
        }
    }

    @Test
    void findListReturnsEveryRowAsColumns() {
        List<Object[]> rows = policyDynamicQueryService.findList("select name, title" + FIELDS + " order by name");

        assertThat(rows).extracting(row -> row[0] + "/" + row[1])
                .containsExactly("f1/f1 title", "f2/f2 title", "f3/f3 title", "f4/f4 title", "f5/f5 title");
    }

    @Test
    void findListBindsNamedParameters() {
        List<Object[]> rows = policyDynamicQueryService.findList(
                "select id, name from policies.tbl_policy where name = :name", Map.entry("name", policy.getName()));

        assertThat(rows).hasSize(1);
        // Cast through Number because the driver decides which Java type the id column comes back
        // as.
        assertThat(((Number) rows.get(0)[0]).longValue()).isEqualTo(policy.getId());
    }

    @Test
    void findOneReturnsTheFirstRowOrNull() {
        assertThat(policyDynamicQueryService.findOne("select name" + FIELDS + " order by name desc")).isEqualTo("f5");
        // No policy is expected to have a null name, so the query returns no row and findOne gives
        // null.
        assertThat(policyDynamicQueryService.findOne("select id from policies.tbl_policy where name is null")).isNull();
    }

    @Test
    void findListWithPagingReturnsOnePageAndTheTotals() {
        // Page index 2 with size 2 over five rows gives totals of 5 items and ceil(5 / 2) = 3
        // pages. Skipping 2 × 2 = 4 rows leaves only f5, which shows that page numbers start at 0.
        PaginatedGenericList<Object[]> page = policyDynamicQueryService.findListWithPaging(
                "select name, title" + FIELDS + " order by name", "select count(*)" + FIELDS, 2, 2);

        assertThat(page.getTotalItems()).isEqualTo(5);
        assertThat(page.getTotalPages()).isEqualTo(3);
        assertThat(page.getItems()).extracting(row -> row[0]).containsExactly("f5");
    }
}
