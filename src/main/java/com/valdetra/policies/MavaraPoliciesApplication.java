package com.valdetra.policies;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.RollbackOn;

/**
 * Values from policies.properties on the classpath join the Spring environment. Startup fails if
 * the file is missing. The component scan covers the whole com.valdetra package, not just this
 * one. A transactional method rolls back on any exception, checked ones included.
 */
@EnableTransactionManagement(rollbackOn = RollbackOn.ALL_EXCEPTIONS)
@PropertySource("classpath:policies.properties")
@SpringBootApplication(scanBasePackages = {"com.valdetra"})
public class MavaraPoliciesApplication {

	public static void main(String[] args) {
		SpringApplication.run(MavaraPoliciesApplication.class, args);
	}

}
