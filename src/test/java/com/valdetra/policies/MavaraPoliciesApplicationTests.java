/*
 * Boots the full Spring context and checks that the database holds every table of the policies
 * schema that the entities map.
 */
package com.valdetra.policies;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class MavaraPoliciesApplicationTests {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void contextStartsAndCreatesThePoliciesTables() {
        // contains only requires that these eleven names appear, so extra tables in the schema do
        // not fail the test. The names are read from information_schema, so their case must match
        // what the database reports.
        assertThat(jdbcTemplate.queryForList(
                "select table_name from information_schema.tables where table_schema = 'policies'", String.class))
                .contains("tbl_policy", "tbl_policy_catalog", "tbl_policy_catalog_policy", "tbl_policy_field",
                        "tbl_policy_field_value", "tbl_policy_api", "tbl_policy_project", "tbl_policy_struct",
                        "tbl_policy_field_api_value", "tbl_policy_field_project_value",
                        "tbl_policy_field_struct_value");
    }
}
