/*
 * Tests how a context reports changes. The update stream is walked record by record with
 * getNextUpdateContext, and a fixed context is made to wait for a pending change. Other tests
 * cover transaction start, commit and rollback, per-variable GUIDs, and value history with and
 * without a history handler set on the library. Each test works on the ctx and lib inherited from
 * nbVarLibTestBase, and some open extra contexts or a second library to see the same changes from
 * another view.
 */
package com.obmenix.botzware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obmenix.botzware.exceptions.nbVarContextException;
import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.impl.nbVarLibImpl;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarLib;
import com.obmenix.botzware.interfaces.nbVarUpdateRec;
import com.obmenix.botzware.interfaces.nbVarUpdateRec.UpdateType;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueHistory;
import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarValueUpdate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Update tracking, transactions, GUIDs and value history. */
public class nbVarUpdateTest extends nbVarLibTestBase {
  @Test
  public void getNextUpdateWalksEveryChangeInOrder() throws Exception {
    String v = ctx.createVariable("v", "cls", 0, lib.makeInt32(1));
    ctx.updateVariable(v, lib.makeInt32(2));
    ctx.updateMetaDataSlot(v, "nbLabel", lib.makeNLSString("label"));
    ctx.deleteVariable(v);
    UpdateType[] expected = { UpdateType.NBVARNEXTUPDATE_CREATE, UpdateType.NBVARNEXTUPDATE_UPDATE,
                              UpdateType.NBVARNEXTUPDATE_METAUPDATE, UpdateType.NBVARNEXTUPDATE_DELETE };
    // Passing the previous record back as the cursor makes each call return the change after it,
    // while null starts from the beginning.
    nbVarUpdateRec rec = null;
    for (UpdateType type : expected) {
      rec = ctx.getNextUpdateContext(rec, 0, 0);
      assertEquals(type, rec.getUpdateType());
      assertEquals(v, rec.getVarID());
    }
    // After the delete the stream is used up, so one more step reports NOUPDATE instead of
    // throwing.
    assertEquals(UpdateType.NBVARNEXTUPDATE_NOUPDATE, ctx.getNextUpdateContext(rec, 0, 0).getUpdateType());
    // Starting again from null and taking two steps lands on the UPDATE record, which carries the
    // value it set (2), not the variable's later state.
    assertEquals(lib.makeInt32(2), ctx.getNextUpdateContext(ctx.getNextUpdateContext(null, 0, 0), 0, 0).getVarValue());
    // The last two arguments act as a typeflag mask and match, as with setFiltersContext. v was
    // created with typeflags 0, and 0 & 1 is not 1, so no record qualifies.
    assertEquals(UpdateType.NBVARNEXTUPDATE_NOUPDATE, ctx.getNextUpdateContext(null, 1, 1).getUpdateType());
  }

  @Test
  public void waitForUpdateAnswersAtOnceOnlyWhenAChangeIsPending() throws Exception {
    // The fixed context is opened before the create, so the create counts as pending for it and
    // the 5000 ms wait returns at once.
    nbVarAccessContext fixed = lib.createFixedContext();
    ctx.createVariable("v", "cls", 0, lib.makeInt32(1));
    assertTrue(fixed.waitForUpdateContext(5000).isUpdatePending());
    // Reading the create through the fixed context moves it past that change, which leaves nothing
    // pending.
    assertEquals(UpdateType.NBVARNEXTUPDATE_CREATE, fixed.getNextUpdateContext(null, 0, 0).getUpdateType());
    // With nothing pending, the wait has to run out its full 200 ms. The elapsed-time check
    // catches a wait that returns early.
    long start = System.currentTimeMillis();
    assertFalse(fixed.waitForUpdateContext(200).isUpdatePending());
    assertTrue(System.currentTimeMillis() - start >= 200);
  }

  @Test
  public void rolledBackChangesAreGoneAndCommittedOnesStay() throws Exception {
    ctx.startTransactionContext();
    ctx.createVariable("undone", "cls", 0, lib.makeInt32(1));
    ctx.rollbackTransactionContext();
    assertFalse(ctx.testExistsVariable("undone"));
    ctx.startTransactionContext();
    ctx.createVariable("kept", "cls", 0, lib.makeInt32(1));
    ctx.commitTransactionContext();
    assertTrue(ctx.testExistsVariable("kept"));
    assertThrows(nbVarContextException.class, () -> ctx.commitTransactionContext());
    assertThrows(nbVarContextException.class, () -> ctx.rollbackTransactionContext());
  }

  @Test
  public void aGuidIsStableForAVariableAndDiffersBetweenVariables() throws Exception {
    String a = ctx.createVariable("a", "cls", 0, lib.makeInt32(1));
    String b = ctx.createVariable("b", "cls", 0, lib.makeInt32(1));
    assertEquals(ctx.getGUIDVariable(a), ctx.getGUIDVariable(a));
    assertNotEquals(ctx.getGUIDVariable(a), ctx.getGUIDVariable(b));
    assertThrows(nbVarGetException.class, () -> ctx.getGUIDVariable("unknown"));
  }

  /**
   * Collects a history's values in iteration order. Along the way it checks that no update time
   * lies later than now in epoch milliseconds.
   */
  private static List<nbVarValue> values(nbVarValueHistory h) {
    List<nbVarValue> out = new ArrayList<>();
    for (nbVarValueUpdate u : h) {
      assertTrue(u.getUpdateTime() <= System.currentTimeMillis());
      out.add(u.getUpdateValue());
    }
    return out;
  }

  @Test
  public void valueHistoryGivesTheValuesSetInTheWindow() throws Exception {
    String v = ctx.createVariable("v", "cls", 0, lib.makeInt32(1));
    ctx.updateVariable(v, lib.makeInt32(2));
    ctx.updateVariable(v, lib.makeNull(nbVarValueType.NBVAR_TYPE_INT32));
    List<nbVarValue> all = values(ctx.getValueHistory(v, 60000, 0));
    assertEquals(3, all.size());
    assertEquals(lib.makeInt32(1), all.get(0));
    assertEquals(lib.makeInt32(2), all.get(1));
    assertTrue(all.get(2).isVarNull());
    // A window from 120000 to 60000 ms back ends before v existed, so it is empty.
    assertEquals(0, ctx.getValueHistory(v, 120000, 60000).size());
  }

  @Test
  public void aHistoryHandlerAnswersInsteadAndTheNextContextKeepsNoHistory() throws Exception {
    String v = ctx.createVariable("v", "cls", 0, lib.makeInt32(1));
    // kept is fetched before any handler is set, so it comes from the store. The handler then
    // returns that same object for every query.
    nbVarValueHistory kept = ctx.getValueHistory(v, 60000, 0);
    List<String> asked = new ArrayList<>();
    // The handler records the variable ID and both bounds, so the test can check they arrive
    // unchanged.
    lib.setValueHistoryHandler((l, c, id, since, before) -> {
      asked.add(id + ":" + since + ":" + before);
      return kept;
    });
    // assertSame requires the handler's own object back, not a copy. The handler must be asked
    // exactly once, with 5 and 1.
    assertSame(kept, ctx.getValueHistory(v, 5, 1));
    assertEquals(List.of("v:5:1"), asked);

    // The update goes through a new floating context made after the handler was set. Per the
    // test's name, that context must keep no history, so only the initial value 1 shows up below.
    lib.createFloatingContext().updateVariable(v, lib.makeInt32(2));
    // No handler is set on this second library, so its answer shows what was recorded. Sharing the
    // namespace ID lets it see v.
    nbVarLib plain = new nbVarLibImpl();
    plain.setNamespaceID(lib.getNamespaceID());
    assertEquals(List.of(lib.makeInt32(1)), values(plain.createFloatingContext().getValueHistory(v, 60000, 0)));
  }
}
