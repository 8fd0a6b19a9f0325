/*
 * Gives a name and test cases that the job adds to its run.
 */
package com.renretro.tests.framework;

import java.util.List;

public interface TestProvider {
    String getName();
    List<TestCase> getTests();
}
