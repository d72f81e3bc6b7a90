package com.valdetra.policies;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;

/**
 * Values from policies.properties on the classpath join the Spring environment. Startup fails if
 * the file is missing. The component scan covers the whole com.valdetra package, not just this
 * one.
 */
@PropertySource("classpath:policies.properties")
@SpringBootApplication(scanBasePackages = {"com.valdetra"})
public class MavaraPoliciesApplication {

	public static void main(String[] args) {
		SpringApplication.run(MavaraPoliciesApplication.class, args);
	}

}
