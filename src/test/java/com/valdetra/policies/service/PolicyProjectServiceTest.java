/*
 * Checks PolicyProjectService, which links a policy to a project together with values of the
 * policy's fields, through a Spring Boot test context. Each test gets a fresh PolicyFixture whose
 * field "in" is scoped "BOTH", creates links with save or create, and reads them back by link id
 * or by project id. The update test shows that a save replaces only the values of in-scope fields,
 * so the text of "out" survives when a request omits it.
 */
package com.valdetra.policies.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.valdetra.policies.dto.PolicyFieldProjectValue;
import com.valdetra.policies.dto.PolicyProject;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PolicyProjectServiceTest {

    @Autowired
    private PolicyService policyService;

    @Autowired
    private PolicyProjectService policyProjectService;

    /**
     * nextLong excludes its bound, so the id lies in 1 to Long.MAX_VALUE - 1; JUnit makes a new
     * instance per test by default, so each test lists links under its own project id.
     */
    private final long projectId = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    private PolicyFixture fixture;

    @BeforeEach
    void setUp() throws Exception {
        // Scope "BOTH" puts field "in" in scope for project links, so its values are the ones an
        // update manages.
        fixture = new PolicyFixture(policyService, List.of("BOTH"));
    }

    private static PolicyFieldProjectValue value(long id, long policyFieldId, long policyFieldValueId, String text) {
        PolicyFieldProjectValue value = new PolicyFieldProjectValue();
        value.setId(id);
        value.setPolicyFieldId(policyFieldId);
        value.setPolicyFieldValueId(policyFieldValueId);
        value.setValue(text);
        return value;
    }

    private long save(long optionId) throws Exception {
        PolicyProject request = new PolicyProject();
        request.setPolicyId(fixture.policy.getId());
        request.setProjectId(projectId);
        // An option of "in" with no text, a free text "a" on "in" and a free text "b" on "out"; an
        // id of 0 marks a new value and an option id of 0 a text-only one.
        request.setPolicyFieldProjectValues(List.of(value(0, fixture.inFieldId, optionId, null),
                value(0, fixture.inFieldId, 0, "a"), value(0, fixture.outFieldId, 0, "b")));
        return policyProjectService.savePolicyProject(request);
    }

    /** Links the fixture's policy with an option and a text of field "in", and a text of field "out". */
    private PolicyProject create() throws Exception {
        return policyProjectService.getPolicyProject(save(fixture.optionId));
    }

    /** The link's values as read back: field id, option id and text. */
    private List<Tuple> values(long policyProjectId) throws Exception {
        return policyProjectService.getPolicyProject(policyProjectId).getPolicyFieldProjectValues().stream()
                .map(v -> tuple(v.getPolicyFieldId(), v.getPolicyFieldValueId(), v.getValue())).toList();
    }

    @Test
    void createStoresTheLinkWithItsValues() throws Exception {
        PolicyProject created = create();

        assertThat(created.getPolicyId()).isEqualTo(fixture.policy.getId());
        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, fixture.optionId, null),
                tuple(fixture.inFieldId, 0L, "a"), tuple(fixture.outFieldId, 0L, "b"));
        assertThat(policyProjectService.getPolicyProjects(projectId)).extracting(PolicyProject::getId)
                .containsExactly(created.getId());
        assertThatThrownBy(() -> policyProjectService.getPolicyProject(-1)).hasMessage("Policy project not found");
    }

    @Test
    void createWithAnUnknownOptionThrowsAndKeepsNothing() throws Exception {
        // No option is expected to have id Long.MAX_VALUE, so saving fails, and the check below
        // shows no link was kept for the project.
        assertThatThrownBy(() -> save(Long.MAX_VALUE)).hasMessage("policy value not found");

        assertThat(policyProjectService.getPolicyProjects(projectId)).isEmpty();
    }

    @Test
    void updateAddsChangesAndDropsValuesInScope() throws Exception {
        PolicyProject created = create();
        PolicyFieldProjectValue text = created.getPolicyFieldProjectValues().stream()
                .filter(v -> "a".equals(v.getValue())).findFirst().get();
        text.setValue("a2");
        // Sends the stored "a" value, its id kept, as "a2" plus a new "c", and omits both the
        // option of "in" and the text of "out".
        created.setPolicyFieldProjectValues(List.of(text, value(0, fixture.inFieldId, 0, "c")));

        assertThat(policyProjectService.savePolicyProject(created)).isEqualTo(created.getId());

        // The omitted option of "in" was dropped, while "b" stayed because "out" is out of scope.
        assertThat(values(created.getId())).containsExactlyInAnyOrder(tuple(fixture.inFieldId, 0L, "a2"),
                tuple(fixture.inFieldId, 0L, "c"), tuple(fixture.outFieldId, 0L, "b"));

        PolicyProject other = create();
        text.setValue("x");
        // text still carries the id of the first link's value, so this save on a second link must
        // be refused and change nothing.
        other.setPolicyFieldProjectValues(List.of(text));
        assertThatThrownBy(() -> policyProjectService.savePolicyProject(other))
                .hasMessage("policy field project value not found");
        assertThat(values(created.getId())).contains(tuple(fixture.inFieldId, 0L, "a2"));

        // An id that no link has fails rather than inserting a new link.
        created.setId(-1);
        assertThatThrownBy(() -> policyProjectService.savePolicyProject(created))
                .hasMessage("policy project not found!");
    }

    @Test
    void deleteRemovesTheLinkWithItsValues() throws Exception {
        PolicyProject created = create();

        policyProjectService.deletePolicyProject(created.getId());

        assertThat(policyProjectService.getPolicyProjects(projectId)).isEmpty();
        // Deleting again fails, which shows the first delete removed the link.
        assertThatThrownBy(() -> policyProjectService.deletePolicyProject(created.getId()))
                .hasMessage("Policy project not found");
    }
}
