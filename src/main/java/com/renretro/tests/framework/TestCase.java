/*
 * Abstract base for one test: a subclass supplies test() and calls assertTrue, which counts each
 * check and throws when it fails. runTest stops early once the run is cancelled, numbers and logs
 * the test through the shared static counter, and turns anything thrown into a counted failure.
 */
package com.renretro.tests.framework;

public abstract class TestCase {
    /**
     * Shared by all instances and package-private, so the count runs across every test in the run
     * and is never reset here.
     */
    static int counter;
    private final String label;
    private final String testName;
    private int assertionCount;

    protected TestCase(String label, String testName) {
        this.label = label;
        this.testName = testName;
    }

    public String getLabel() {
        return label;
    }

    public String getTestName() {
        return testName;
    }

    protected abstract void test() throws Exception;

    protected void assertTrue(String message, boolean condition) {
        assertionCount ++;
        if (!condition) throw new AssertionError(message);
    }

    public int getAssertionCount() {
        return assertionCount;
    }

    void runTest() {
        if (TestRunner.isCancelled()) return;
        counter ++;
        System.out.println(counter + TeeOutputStream.decode("N+") + testName + TeeOutputStream.decode("L+") + TestRunner.formatElapsedTime());
        try {
            test();
        } catch (Throwable e) {
            TestRunner.incrementFailures();
            e.printStackTrace();
            TestRunner.printFailureCount();
        }
    }
}
