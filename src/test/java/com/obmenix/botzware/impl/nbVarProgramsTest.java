/*
 * Runs the main methods of nbVarLibImplTest and nbVarLibNativeAPI with System.out captured, then
 * checks the printed text for expected lines and for no occurrence of "Exception". output swaps
 * System.out for a stream over a byte buffer and restores the original in finally, so a program
 * that throws still leaves later tests printing to the real console. nbVarLibImplTest gets one
 * random UUID argument, nbVarLibNativeAPI an empty argument array.
 */
package com.obmenix.botzware.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmenix.botzware.test.nbVarLibImplTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import org.junit.Test;

/** The two programs that start the code run to their end against the stand-in. */
public class nbVarProgramsTest {
  private interface Program {
    void run();
  }

  /**
   * Returns everything the program printed, decoded with the platform's default charset by
   * toString.
   */
  private static String output(Program p) {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      p.run();
    } finally {
      System.setOut(out);
    }
    return buf.toString();
  }

  /**
   * Each expected line is matched as a substring, so their order is not checked; an embedded
   * newline ties two outputs to adjacent lines, and the failure message carries the whole output.
   */
  private static void assertPrints(String out, String... lines) {
    for (String line : lines) {
      assertTrue("missing: " + line + "\n" + out, out.contains(line));
    }
    // Any text containing "Exception" fails the test, including a stack trace the program caught
    // and printed itself.
    assertFalse(out, out.contains("Exception"));
  }

  @Test
  public void theDemoProgramRunsToItsEnd() {
    String out = output(() -> nbVarLibImplTest.main(new String[] { UUID.randomUUID().toString() }));
    assertPrints(out, "Copy is valid: true", "Copy is still valid: false",
        "testuser/<password>: privset=NBVAR_PRIV_SENSOR_READ\n", "Created: id=test_1", "Created: id=test2xxxxxxxxxxxxxxxxx_1",
        "Test slot value: { testbool=true, testint=12345}", "Bad Test slot value failed (correct)",
        "Test slot value: null\nTest slot value: null\n", "testslot1 value (clsdef): test\n",
        "testslot1 value (not clsdef): test2\n", "testslot1 value (back to clsdef): test\n",
        "testi64 value: 32212254720", "Read value: test_1=test value",
        "Full read value: test_1=new value, typeflags=0, cls=testcls",
        "Full read value: test2xxxxxxxxxxxxxxxxx_1=1234567890123456, typeflags=0, cls=testcls", "Enum everything");
  }

  @Test
  public void theNativeWalkthroughRunsToItsEnd() {
    String out = output(() -> nbVarLibNativeAPI.main(new String[0]));
    assertPrints(out, "is valid? 0", "Create variable xx*\n rc=0", "Update value to 0xFF\n rc=0",
        "  value=ff:0:0:0:0:0:0:0:", "Set label of", "to 'test'\n rc=0", "  value=74:65:73:74:0:",
        "Check nbVarLibVariableExists: rc=0", "Check nbVarLibVariableAssert: rc=0",
        "Check nbVarLibVariableAssert(clsid=nbErrorCond): rc=-1", "Register transient slot: rc=0",
        "Wait for updates for 5 seconds\nrc=1", "path=nbtestclass/nbtestsubclass",
        "Check for netbotz/netbotz account\n rc=0", "Check for netbotz/bogus account\n rc=1",
        "Restrict to user * (guest)\n rc=0\n privset: sb=\n", "Closing context\nis valid? -1");
    // Requires at least one update line for each of the rc values 2, 1 and 4, in any order.
    assertTrue(out, out.contains("rc=2, update=") && out.contains("rc=1, update=") && out.contains("rc=4, update="));
  }
}
