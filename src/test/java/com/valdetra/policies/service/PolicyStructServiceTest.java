/*
 * Checks PolicyStructService, which links a policy to a struct named by a type and an id, with
 * values of the policy's fields, through a Spring Boot test context. Each test gets a fresh
 * PolicyFixture whose field "in" lists STRUCT_TYPE in its scope, so on these links "in" is in
 * scope and "out" is not. Links are made under a random struct id and read back by link id, by
 * struct, or by struct and policy, and removeAll clears the links of one struct.
 */
package com.valdetra.policies.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.valdetra.policies.dto.Policy;
import com.valdetra.policies.dto.PolicyFieldStructValue;
import com.valdetra.policies.dto.PolicyStruct;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PolicyStructServiceTest {

    /**
     * The type of every link made here; it is also in the scope of field "in".
     */
    private static final String STRUCT_TYPE = "SERVICE";

    @Autowired
    private PolicyService policyService;

    @Autowired
    private PolicyStructService policyStructService;

    /**
     * A new value per test instance, so lookups by this struct id see only this test's links; the
     * bound is exclusive, so structId + 1 cannot overflow.
     */
    private final long structId = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    private PolicyFixture fixture;

    @BeforeEach
    void setUp() throws Exception {
        fixture = new PolicyFixture(policyService, List.of("ROUTE", STRUCT_TYPE));
    }

    private static PolicyFieldStructValue value(long id, long policyFieldId, long policyFieldValueId, String text) {
        PolicyFieldStructValue value = new PolicyFieldStructValue();
        value.setId(id);
        value.setPolicyFieldId(policyFieldId);
        value.setPolicyFieldValueId(policyFieldValueId);
        value.setValue(text);
        return value;
    }

    /** Links a policy to a struct with an option and a text of field "in", and a text of field "out". */
    private PolicyStruct create(long policyId, long structId) throws Exception {
        PolicyStruct request = new PolicyStruct();
        request.setPolicyId(policyId);
        request.setStructType(STRUCT_TYPE);
        request.setStructId(structId);
        // An option of "in" with no text, a free text "a" on "in" and a free text "b" on "out"; an
        // id of 0 marks a new value and an option id of 0 a text-only one.
        request.setPolicyFieldStructValues(List.of(value(0, fixture.inFieldId, fixture.optionId, null),
                value(0, fixture.inFieldId, 0, "a"), value(0, fixture.outFieldId, 0, "b")));
        // savePolicyStruct returns the link's id, which is used to read the link straight back.
        return policyStructService.getPolicyStruct(policyStructService.savePolicyStruct(request));
    }

    private PolicyStruct create() throws Exception {
        return create(fixture.policy.getId(), structId);
    }

    /** The link's values as read back: field id, option id and text. */
    private List<Tuple> values(long policyStructId) throws Exception {
        return policyStructService.getPolicyStruct(policyStructId).getPolicyFieldStructValues().stream()
                .map(v -> tuple(v.getPolicyFieldId(), v.getPolicyFieldValueId(), v.getValue())).toList();
    }

    @Test
    void createStoresTheLinkWithItsValuesAndReadsItByStructAndPolicy() throws Exception {
        PolicyStruct created = create();
        Policy other = PolicyFixture.policy(policyService);
        // A second link on the same struct under another policy tells the two getPolicyStructs
        // overloads apart.
        PolicyStruct second = create(other.getId(), structId);

        assertThat(created.getStructType()).isEqualTo(STRUCT_TYPE);
        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, fixture.optionId, null),
                tuple(fixture.inFieldId, 0L, "a"), tuple(fixture.outFieldId, 0L, "b"));
        assertThat(policyStructService.getPolicyStructs(structId, STRUCT_TYPE)).extracting(PolicyStruct::getId)
                .containsExactlyInAnyOrder(created.getId(), second.getId());
        // Filtering by other's id leaves only the second link.
        assertThat(policyStructService.getPolicyStructs(structId, STRUCT_TYPE, other.getId()))
                .extracting(PolicyStruct::getId).containsExactly(second.getId());
        assertThatThrownBy(() -> policyStructService.getPolicyStruct(-1)).hasMessage("Policy struct not found");
    }

    @Test
    void updateAddsChangesAndDropsValuesInScope() throws Exception {
        PolicyStruct created = create();
        PolicyFieldStructValue text = created.getPolicyFieldStructValues().stream()
                .filter(v -> "a".equals(v.getValue())).findFirst().get();
        text.setValue("a2");
        // Keeps the stored id of "a" with text "a2", adds "c", and omits the option of "in" and
        // the text of "out".
        created.setPolicyFieldStructValues(List.of(text, value(0, fixture.inFieldId, 0, "c")));

        assertThat(policyStructService.savePolicyStruct(created)).isEqualTo(created.getId());

        // The omitted option was dropped, while "b" stayed because "out" is out of scope for
        // SERVICE.
        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, 0L, "a2"),
                tuple(fixture.inFieldId, 0L, "c"), tuple(fixture.outFieldId, 0L, "b"));

        PolicyStruct other = create();
        text.setValue("x");
        // text carries the first link's value id, so this save on another link must fail and leave
        // "a2" in place.
        other.setPolicyFieldStructValues(List.of(text));
        assertThatThrownBy(() -> policyStructService.savePolicyStruct(other))
                .hasMessage("policy field struct value not found");
        assertThat(values(created.getId())).contains(tuple(fixture.inFieldId, 0L, "a2"));

        // An id that no link has fails rather than inserting a new link.
        created.setId(-1);
        assertThatThrownBy(() -> policyStructService.savePolicyStruct(created)).hasMessage("policy struct not found!");
    }

    @Test
    void deleteRemovesTheLinkWithItsValues() throws Exception {
        PolicyStruct created = create();

        policyStructService.deletePolicyStruct(created.getId());

        assertThat(policyStructService.getPolicyStructs(structId, STRUCT_TYPE)).isEmpty();
        // Deleting again fails, which shows the first delete removed the link.
        assertThatThrownBy(() -> policyStructService.deletePolicyStruct(created.getId()))
                .hasMessage("Policy struct not found");
    }

    @Test
    void removeAllRemovesEveryLinkOfTheStructOnly() throws Exception {
        create();
        create(PolicyFixture.policy(policyService).getId(), structId);
        // Two links on structId under different policies, and one on structId + 1 that removeAll
        // must leave alone.
        PolicyStruct kept = create(fixture.policy.getId(), structId + 1);

        policyStructService.removeAll(STRUCT_TYPE, structId);

        assertThat(policyStructService.getPolicyStructs(structId, STRUCT_TYPE)).isEmpty();
        assertThat(policyStructService.getPolicyStructs(structId + 1, STRUCT_TYPE)).extracting(PolicyStruct::getId)
                .containsExactly(kept.getId());
    }
}
