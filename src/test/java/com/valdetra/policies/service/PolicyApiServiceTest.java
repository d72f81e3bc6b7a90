/*
 * Integration tests of PolicyApiService. Each test builds a policy through PolicyFixture and links
 * it to a random api id with three values. It then reads the link back through the service to
 * check creation, updates, rejected updates and deletion. Values are compared as tuples of field
 * id, option id and text, where 0 means that no option was chosen.
 */
package com.valdetra.policies.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.valdetra.policies.dto.PolicyApi;
import com.valdetra.policies.dto.PolicyFieldApiValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PolicyApiServiceTest {

    @Autowired
    private PolicyService policyService;

    @Autowired
    private PolicyApiService policyApiService;

    /**
     * A random positive api id keeps getPolicyApis(apiId) from seeing links that other tests made
     * in the shared database.
     */
    private final long apiId = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    private PolicyFixture fixture;

    @BeforeEach
    void setUp() throws Exception {
        // Creates a fresh policy for each test, with scope list API. The helpers below use the
        // fixture's in and out field ids and its option id.
        fixture = new PolicyFixture(policyService, List.of("API"));
    }

    /**
     * Builds a request value; in these tests an id of 0 marks a new value, and a
     * policyFieldValueId of 0 means no option.
     */
    private static PolicyFieldApiValue value(long id, long policyFieldId, long policyFieldValueId, String text) {
        PolicyFieldApiValue value = new PolicyFieldApiValue();
        value.setId(id);
        value.setPolicyFieldId(policyFieldId);
        value.setPolicyFieldValueId(policyFieldValueId);
        value.setValue(text);
        return value;
    }

    /** Links the fixture's policy with an option and a text of field "in", and a text of field "out". */
    private PolicyApi create() throws Exception {
        PolicyApi request = new PolicyApi();
        request.setPolicyId(fixture.policy.getId());
        request.setApiId(apiId);
        request.setPolicyFieldApiValues(List.of(value(0, fixture.inFieldId, fixture.optionId, null),
                value(0, fixture.inFieldId, 0, "a"), value(0, fixture.outFieldId, 0, "b")));
        // savePolicyApi returns the link id, which is read back so that the values carry their
        // stored ids.
        return policyApiService.getPolicyApi(policyApiService.savePolicyApi(request));
    }

    /**
     * A null text picks the value whose option id is above 0; any other text picks the value with
     * exactly that text. get throws if nothing matches.
     */
    private PolicyFieldApiValue stored(PolicyApi policyApi, String text) {
        return policyApi.getPolicyFieldApiValues().stream()
                .filter(v -> text == null ? v.getPolicyFieldValueId() > 0 : text.equals(v.getValue())).findFirst().get();
    }

    /** The link's values as read back: field id, option id and text. */
    private List<Tuple> values(long policyApiId) throws Exception {
        return policyApiService.getPolicyApi(policyApiId).getPolicyFieldApiValues().stream()
                .map(v -> tuple(v.getPolicyFieldId(), v.getPolicyFieldValueId(), v.getValue())).toList();
    }

    @Test
    void createStoresTheLinkWithItsValues() throws Exception {
        PolicyApi created = create();

        assertThat(created.getPolicyId()).isEqualTo(fixture.policy.getId());
        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, fixture.optionId, null),
                tuple(fixture.inFieldId, 0L, "a"), tuple(fixture.outFieldId, 0L, "b"));
        // Exactly one link is expected, which holds only because apiId is random for each test
        // instance.
        assertThat(policyApiService.getPolicyApis(apiId)).extracting(PolicyApi::getId).containsExactly(created.getId());
        // The identity columns never produce -1, so this call reaches the not-found message.
        assertThatThrownBy(() -> policyApiService.getPolicyApi(-1)).hasMessage("Policy Api not found");
    }

    @Test
    void updateAddsChangesAndDropsValuesInScope() throws Exception {
        PolicyApi created = create();
        // Keeps the stored id of text a, so the save below updates that row instead of inserting a
        // new one.
        PolicyFieldApiValue text = stored(created, "a");
        text.setValue("a2");
        // The new list leaves out both the option value and the out field's b. Afterwards the
        // option value is gone, while b remains.
        created.setPolicyFieldApiValues(List.of(text, value(0, fixture.inFieldId, 0, "c")));

        assertThat(policyApiService.savePolicyApi(created)).isEqualTo(created.getId());

        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, 0L, "a2"),
                tuple(fixture.inFieldId, 0L, "c"), tuple(fixture.outFieldId, 0L, "b"));
        // The id is the same as before, so the changed text was written in place.
        assertThat(stored(policyApiService.getPolicyApi(created.getId()), "a2").getId()).isEqualTo(text.getId());

        PolicyApi other = create();
        // Reuses the first link's value id in a save of the second link, which the service
        // rejects; the first link's a2 stays as it was.
        text.setValue("x");
        other.setPolicyFieldApiValues(List.of(text));
        assertThatThrownBy(() -> policyApiService.savePolicyApi(other)).hasMessage("policy field api value not found");
        assertThat(values(created.getId())).contains(tuple(fixture.inFieldId, 0L, "a2"));

        created.setId(-1);
        assertThatThrownBy(() -> policyApiService.savePolicyApi(created)).hasMessage("policy api not found!");
    }

    @Test
    void failedUpdateKeepsTheDroppedValue() throws Exception {
        PolicyApi created = create();
        List<PolicyFieldApiValue> values = new ArrayList<>(created.getPolicyFieldApiValues());
        // Drops the option value and adds a value that names field -1, which does not exist.
        values.remove(stored(created, null));
        values.add(value(0, -1, 0, "c"));
        created.setPolicyFieldApiValues(values);

        assertThatThrownBy(() -> policyApiService.savePolicyApi(created)).hasMessage("policy field not found");

        // There are still three values and the option value is present: the failed save removed
        // nothing, so the drop and the insert succeed or fail together.
        assertThat(values(created.getId())).hasSize(3).contains(tuple(fixture.inFieldId, fixture.optionId, null));
    }

    @Test
    void deleteRemovesTheLinkWithItsValues() throws Exception {
        PolicyApi created = create();

        policyApiService.deletePolicyApi(created.getId());

        assertThat(policyApiService.getPolicyApis(apiId)).isEmpty();
        // A second delete of the same id finds nothing, which shows that the first delete removed
        // the link.
        assertThatThrownBy(() -> policyApiService.deletePolicyApi(created.getId())).hasMessage("Policy Api not found");
    }
}
