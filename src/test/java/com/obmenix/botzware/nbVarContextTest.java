/*
 * Exercises contexts through the library and floating context that nbVarLibTestBase makes for each
 * test: validity until close, namespace isolation, user-id and password checks, privilege
 * narrowing and its effect on writes, saving and restoring context state through handles, and
 * moving a fixed context's position. Since every test starts in a fresh random namespace,
 * variables created in one test do not show up in another.
 */
package com.obmenix.botzware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obmenix.botzware.exceptions.nbVarAccessDeniedException;
import com.obmenix.botzware.exceptions.nbVarContextException;
import com.obmenix.botzware.exceptions.nbVarUserException;
import com.obmenix.botzware.impl.nbVarLibImpl;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarAccessContextHandle;
import com.obmenix.botzware.interfaces.nbVarContextInfo;
import com.obmenix.botzware.interfaces.nbVarLib;
import com.obmenix.botzware.interfaces.nbVarUpdateRec;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

/** Contexts, users and privileges, and context state. */
public class nbVarContextTest extends nbVarLibTestBase {

  @Test
  public void everyKindOfContextIsValidUntilClosed() throws Exception {
    // Covers all five creation calls; closing each one must leave the shared ctx valid, checked
    // after the loop.
    for (nbVarAccessContext c : Arrays.asList(lib.createFloatingContext(), lib.createFloatingContextCheckClsDef(),
           lib.createFixedContext(), lib.createFixedNoCopyContext(), lib.createCopyContext(ctx))) {
      assertTrue(c.testIfValidContext());
      c.closeContext();
      assertFalse(c.testIfValidContext());
    }
    assertTrue(ctx.testIfValidContext());
  }

  @Test
  public void aNamespaceSeesOnlyItsOwnVariables() throws Exception {
    ctx.createVariable("own", "cls", 0, lib.makeInt32(1));
    // A second library in its own random namespace sees none of ctx's variables, while a copy of
    // ctx in the first library does.
    nbVarLib other = new nbVarLibImpl();
    other.setNamespaceID(UUID.randomUUID().toString());
    nbVarAccessContext o = other.createFloatingContext();
    assertFalse(o.testExistsVariable("own"));
    assertEquals(0, o.enumVariableIDs().length);
    assertTrue(lib.createCopyContext(ctx).testExistsVariable("own"));
  }

  @Test
  public void userPasswordChecks() throws Exception {
    // The privilege names come back in the enum's order, joined by a comma with no space.
    assertEquals("NBVAR_PRIV_SENSOR_READ,NBVAR_PRIV_SENSOR_CFG", ctx.checkUserIDPassword("netbotz", "netbotz", "host"));
    assertEquals("NBVAR_PRIV_SENSOR_READ", ctx.checkUserIDPassword("testuser", "<password>", ""));
    for (String[] bad : new String[][] { { "netbotz", "bogus" }, { "nobody", "netbotz" } }) {
      // Both a wrong password and an unknown user produce the same message.
      nbVarUserException e = assertThrows(nbVarUserException.class, () -> ctx.checkUserIDPassword(bad[0], bad[1], ""));
      assertEquals("Bad user-id or password", e.getMessage());
    }
  }

  @Test
  public void restrictingToAUserNarrowsThePrivileges() throws Exception {
    assertTrue(ctx.testForPrivContext(READ));
    assertTrue(ctx.testForPrivContext(CFG));
    // Restricting returns the new set and removes CFG from this context while READ stays.
    assertEquals("NBVAR_PRIV_SENSOR_READ", ctx.restrictToUserContext("testuser"));
    assertTrue(ctx.testForPrivContext(READ));
    assertFalse(ctx.testForPrivContext(CFG));
    // Restricting again to a user holding both privileges does not widen the set back.
    assertEquals("NBVAR_PRIV_SENSOR_READ", ctx.restrictToUserContext("netbotz"));
    assertEquals("", ctx.restrictToUserContext("*"));
    assertEquals("", ctx.getPrivSetContext());
    assertThrows(nbVarUserException.class, () -> ctx.restrictToUserContext("nobody"));
  }

  @Test
  public void aClassWhosePrivilegeTheContextLacksDeniesWrites() throws Exception {
    // guarded needs READ to read and CFG to write; ctx holds both and creates g, while a reader
    // narrowed to READ is refused create and update yet still reads the value 1.
    ctx.registerClass("guarded", "", READ, CFG, 0);
    String id = ctx.createVariable("g", "guarded", 0, lib.makeInt32(1));
    nbVarAccessContext reader = lib.createFloatingContext();
    reader.restrictToUserContext("testuser");
    assertThrows(nbVarAccessDeniedException.class, () -> reader.createVariable("h", "guarded", 0, lib.makeInt32(2)));
    assertThrows(nbVarAccessDeniedException.class, () -> reader.updateVariable(id, lib.makeInt32(2)));
    assertEquals(lib.makeInt32(1), reader.getVariable(id));
  }

  @Test
  public void handlesSaveCopyAndSwitchTheState() throws Exception {
    nbVarAccessContext fixed = lib.createFixedContext();
    // Mask 3, match 1 and class filter "saved" are read back through getInfoContext, and a copy
    // made from getHandleContext keeps the class filter.
    fixed.setFiltersContext(3, 1, "saved");
    nbVarContextInfo info = fixed.getInfoContext();
    assertEquals(3, info.getFilterTypeFlagsMask());
    assertEquals(1, info.getFilterTypeFlagsValue());
    assertEquals("saved", lib.createCopyContext(fixed.getHandleContext()).getInfoContext().getFilterClassID());

    // cloneContext captures the state before the filters change to "other"; its string form,
    // loaded into another handle, rebuilds the earlier state, not the current one.
    nbVarAccessContextHandle saved = fixed.cloneContext();
    String text = saved.getHandleAsString();
    fixed.setFiltersContext(0, 0, "other");
    nbVarAccessContextHandle byText = fixed.getHandleContext();
    byText.setHandleAsString(text);
    assertEquals("saved", lib.createCopyContext(byText).getInfoContext().getFilterClassID());

    // fixed takes the "saved" state, and the returned handle keeps the replaced "other" state.
    nbVarAccessContextHandle replaced = fixed.switchContext(saved);
    assertEquals("saved", fixed.getInfoContext().getFilterClassID());
    assertEquals("other", lib.createCopyContext(replaced).getInfoContext().getFilterClassID());

    // setHandleAsString rejects text that is not a handle at once, but accepts "7fffffff" and
    // leaves createCopyContext to fail on it.
    assertThrows(nbVarContextException.class, () -> byText.setHandleAsString("not a handle"));
    byText.setHandleAsString("7fffffff");
    assertThrows(nbVarContextException.class, () -> lib.createCopyContext(byText));
  }

  @Test
  public void setFiltersAndTimeMovesTheFixedPositionUntilFloating() throws Exception {
    // a, b and c are created in that order; the fixed context at position 2 reports 2 as its ticks
    // and sees c next, then NOUPDATE, and once floating it sees a next.
    for (String id : new String[] { "a", "b", "c" }) {
      ctx.createVariable(id, "cls", 0, lib.makeInt32(0));
    }
    nbVarAccessContext fixed = lib.createFixedContext();
    fixed.setFiltersAndTimeContext(2, 0, 0, 0, "");
    assertEquals(2, fixed.getInfoContext().getCurrentTicks());
    assertEquals("c", fixed.getNextUpdateContext(null, 0, 0).getVarID());
    assertEquals(nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_NOUPDATE, fixed.getNextUpdateContext(null, 0, 0).getUpdateType());
    fixed.setToFloatingContext();
    assertEquals("a", fixed.getNextUpdateContext(null, 0, 0).getVarID());
  }
}
