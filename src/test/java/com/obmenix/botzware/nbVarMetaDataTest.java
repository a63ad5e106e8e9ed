/*
 * Exercises MetaData slots and classes on a two-level hierarchy built before each test: base,
 * whose writes need CFG; sub under base, whose writes need READ; a registered string slot named
 * unit; and a variable of class sub whose id is kept in v. The tests trace how a slot read
 * resolves to the variable's own value or the nearest class default, how a struct slot merges,
 * which records enumMetaDataSlot yields, and what getInfoClass reports for a class.
 */
package com.obmenix.botzware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obmenix.botzware.exceptions.nbVarAccessDeniedException;
import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.exceptions.nbVarRegisterException;
import com.obmenix.botzware.exceptions.nbVarUpdateException;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarClassInfo;
import com.obmenix.botzware.interfaces.nbVarMetaDataEnumRec;
import com.obmenix.botzware.interfaces.nbVarMetaDataGetRec;
import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** MetaData slots with class defaults, and classes. */
public class nbVarMetaDataTest extends nbVarLibTestBase {
  private static final nbVarValueType STRING = nbVarValueType.NBVAR_TYPE_STRING;
  private String v;

  @Before
  public void classes() throws Exception {
    ctx.registerClass("base", "", READ, CFG, 0);
    ctx.registerClass("sub", "base", READ, READ, 0);
    ctx.registerMetaDataSlot("unit", STRING, READ, CFG, false);
    // v keeps the id createVariable returned, which all later slot calls use.
    v = ctx.createVariable("v", "sub", 0, lib.makeInt32(1));
  }

  @Test
  public void aSlotReadsItsOwnValueElseTheNearestClassDefault() throws Exception {
    // With no own value and no default anywhere, clsinfo true gives a null value while clsinfo
    // false throws; an unregistered slot throws even with clsinfo true.
    assertTrue(ctx.getMetaDataSlot(v, "unit", STRING, true).isVarNull());
    assertThrows(nbVarGetException.class, () -> ctx.getMetaDataSlot(v, "unit", STRING, false));
    assertThrows(nbVarGetException.class, () -> ctx.getMetaDataSlot(v, "undefined", STRING, true));

    // The default set on base is seen through sub and marked as a class default.
    ctx.setDefaultMetaDataSlot("base", "unit", lib.makeString("C"));
    nbVarMetaDataGetRec rec = ctx.getFullMetaDataSlot(v, "unit", STRING, true);
    assertEquals(lib.makeString("C"), rec.getSlotValue());
    assertTrue(rec.isClassDefault());
    assertEquals(lib.makeString("C"), ctx.getDefaultMetaDataSlot("sub", "unit", STRING, true));

    // v's own value F hides the default for v only; sub's default still reads C.
    ctx.updateMetaDataSlot(v, "unit", lib.makeString("F"));
    rec = ctx.getFullMetaDataSlot(v, "unit", STRING, true);
    assertEquals(lib.makeString("F"), rec.getSlotValue());
    assertFalse(rec.isClassDefault());
    assertEquals(lib.makeString("C"), ctx.getDefaultMetaDataSlot("sub", "unit", STRING, true));

    // An unknown variable or class gives nbVarUpdateException, and a reader narrowed to READ lacks
    // the slot's write privilege CFG, so it is denied.
    assertThrows(nbVarUpdateException.class, () -> ctx.updateMetaDataSlot("missing", "unit", lib.makeString("K")));
    assertThrows(nbVarUpdateException.class, () -> ctx.setDefaultMetaDataSlot("missing", "unit", lib.makeString("K")));
    nbVarAccessContext reader = lib.createFloatingContext();
    reader.restrictToUserContext("testuser");
    assertThrows(nbVarAccessDeniedException.class, () -> reader.updateMetaDataSlot(v, "unit", lib.makeString("K")));
  }

  @Test
  public void mergeUpdateMergesAStructSlot() throws Exception {
    // limits is never registered, yet update and merge both succeed; the expected result is a with
    // b's field added, x=1 and y=true.
    nbVarStruct a = lib.makeStruct(null);
    a.put("x", lib.makeInt32(1));
    nbVarStruct b = lib.makeStruct(null);
    b.put("y", lib.makeBoolean(true));
    ctx.updateMetaDataSlot(v, "limits", a);
    ctx.mergeUpdateMetaDataSlot(v, "limits", b);
    a.putAll(b);
    assertEquals(a, ctx.getMetaDataSlot(v, "limits", nbVarValueType.NBVAR_TYPE_STRUCT, true));
  }

  @Test
  public void enumMetaDataSlotGivesOwnValuesAndDefaultsNotOverridden() throws Exception {
    // The enumeration should give live with its own value 7 and transient, unit from sub's
    // default, and note with its own value overriding base's default.
    ctx.registerMetaDataSlot("live", nbVarValueType.NBVAR_TYPE_INT32, READ, CFG, true);
    ctx.updateMetaDataSlot(v, "live", lib.makeInt32(7));
    ctx.setDefaultMetaDataSlot("sub", "unit", lib.makeString("C"));
    ctx.setDefaultMetaDataSlot("base", "note", lib.makeString("default"));
    ctx.updateMetaDataSlot(v, "note", lib.makeString("own"));
    Map<String, nbVarMetaDataEnumRec> slots = new HashMap<>();
    for (Enumeration<nbVarMetaDataEnumRec> e = ctx.enumMetaDataSlot(v, true); e.hasMoreElements(); ) {
      nbVarMetaDataEnumRec r = e.nextElement();
      slots.put(r.getSlotID(), r);
    }
    // Three records, not four: note's own value and base's default for it yield one record.
    assertEquals(3, slots.size());
    assertEquals(lib.makeInt32(7), slots.get("live").getSlotValue());
    assertTrue(slots.get("live").isTransient());
    assertFalse(slots.get("live").isClassDefault());
    assertTrue(slots.get("unit").isClassDefault());
    assertFalse(slots.get("unit").isTransient());
    assertEquals(lib.makeString("own"), slots.get("note").getSlotValue());
    assertFalse(slots.get("note").isClassDefault());
  }

  @Test
  public void classesKeepParentPrivilegesAndPath() throws Exception {
    nbVarClassInfo info = ctx.getInfoClass("sub");
    assertEquals("sub", info.getClassID());
    assertEquals("base", info.getParentClassID());
    assertEquals(READ, info.getReadPriv());
    assertEquals(READ, info.getWritePriv());
    // The class path runs from the class up to the root, here sub then base.
    assertArrayEquals(new String[] { "sub", "base" }, info.getClassPath());
    ctx.addOnDeleteSlotToClass("sub", "unit", STRING);

    assertThrows(nbVarRegisterException.class, () -> ctx.getInfoClass("unknown"));
    // A class naming an unregistered parent cannot be registered.
    assertThrows(nbVarRegisterException.class, () -> ctx.registerClass("orphan", "unknown", READ, CFG, 0));
    assertThrows(nbVarRegisterException.class, () -> ctx.addOnDeleteSlotToClass("unknown", "unit", STRING));
  }
}
