package com.renretro.tests.sample;

import com.renretro.tests.framework.TeeOutputStream;
import com.renretro.tests.framework.TestCase;
import com.renretro.tests.framework.TestProvider;
import com.renretro.tests.framework.TestRunner;

import java.util.List;

// The sample bundle's provider: one test that holds, one whose assertion fails, one that reports a failure.
public class SampleProvider implements TestProvider {
    public String getName() {
        return TeeOutputStream.decode("X\u0001f\u0010g\u0005+\u0010y\u000f}\u0009o\u0005y");
    }

    public List<TestCase> getTests() {
        String label = TeeOutputStream.decode("\u0013j\r{\u000cn");
        return List.of(new TestCase(label, TeeOutputStream.decode("\u0001x\u0013n\u0012\u007f\u0009d\u000eC\u000fg\u0004x")) {
            protected void test() {
                assertTrue(TeeOutputStream.decode("\u000fe\u0005+\u0001e\u0004+\u000fe\u0005+\rj\u000bn@\u007f\u0017d"), 1 + 1 == 2);
            }
        }, new TestCase(label, TeeOutputStream.decode("\u0001x\u0013n\u0012\u007f\u0009d\u000eM\u0001b\u000cx")) {
            protected void test() {
                assertTrue(TeeOutputStream.decode("\u0014c\u0005+\u0013j\r{\u000cn@j\u0013x\u0005y\u0014b\u000fe@m\u0001b\u000cx"), 1 + 1 == 3);
            }
        }, new TestCase(label, TeeOutputStream.decode("\u0012n\u0010d\u0012\u007f\u0013M\u0001b\u000c~\u0012n")) {
            protected void test() {
                TestRunner.reportFailure(null, TeeOutputStream.decode("\u0014c\u0005+\u0013j\r{\u000cn@y\u0005{\u000fy\u0014x@j@m\u0001b\u000c~\u0012n"));
            }
        });
    }
}
