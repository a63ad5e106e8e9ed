/*
 * Tests the variable lifecycle and queries through the inherited context. It covers create with
 * wildcard IDs, full get, update with type checks, delete, and class assertion with and without
 * strictness. It also checks merge updates on structs and enumeration narrowed by typeflag masks,
 * class filters, metadata-slot filters, and value or string-list matches. The filter tests share
 * the fixture built by sensors. They call setFiltersContext(0, 0, null) before each new filter,
 * because added filters combine with those already set.
 */
package com.obmenix.botzware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obmenix.botzware.exceptions.nbVarCreateException;
import com.obmenix.botzware.exceptions.nbVarDeleteException;
import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.exceptions.nbVarTypeMismatchException;
import com.obmenix.botzware.exceptions.nbVarUpdateException;
import com.obmenix.botzware.interfaces.nbVarEnumRec;
import com.obmenix.botzware.interfaces.nbVarGetRec;
import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.Arrays;
import java.util.Enumeration;

import org.junit.Test;

/** Variables, enumeration and filters. */
public class nbVarVariableTest extends nbVarLibTestBase {

  /**
   * makeStruct(null) gives an empty struct, which the two puts then fill.
   */
  private nbVarStruct struct(String k1, nbVarValue v1, String k2, nbVarValue v2) {
    nbVarStruct s = lib.makeStruct(null);
    s.put(k1, v1);
    s.put(k2, v2);
    return s;
  }

  @Test
  public void createGetUpdateAndDelete() throws Exception {
    // A trailing * asks for a generated ID, and the first free number is appended: var_1, then
    // var_2. Typeflags 5 are kept and read back below.
    String a = ctx.createVariable("var_*", "cls", 5, lib.makeString("one"));
    assertEquals("var_1", a);
    assertEquals("var_2", ctx.createVariable("var_*", "cls", 0, lib.makeString("two")));
    // An explicit ID that already exists fails with exactly this message, even though the first
    // var_1 was made through the wildcard.
    nbVarCreateException e = assertThrows(nbVarCreateException.class,
        () -> ctx.createVariable("var_1", "cls", 0, lib.makeString("again")));
    assertEquals("var_1 already exists", e.getMessage());

    nbVarGetRec rec = ctx.getFullVariable(a);
    assertEquals(a, rec.getVarID());
    assertEquals(lib.makeString("one"), rec.getVarValue());
    assertEquals(5, rec.getVarTypeflags());
    assertEquals("cls", rec.getVarClassID());

    ctx.updateVariable(a, lib.makeString("uno"));
    assertEquals(lib.makeString("uno"), ctx.getVariable(a));
    // An int32 value for a string variable is a type mismatch. That is a separate exception from
    // the update exception for an unknown ID.
    assertThrows(nbVarTypeMismatchException.class, () -> ctx.updateVariable(a, lib.makeInt32(1)));
    assertThrows(nbVarUpdateException.class, () -> ctx.updateVariable("missing", lib.makeString("x")));

    assertTrue(ctx.testExistsVariable(a));
    ctx.deleteVariable(a);
    assertFalse(ctx.testExistsVariable(a));
    // After deletion, get throws and a second delete throws too.
    assertThrows(nbVarGetException.class, () -> ctx.getVariable(a));
    assertThrows(nbVarDeleteException.class, () -> ctx.deleteVariable(a));
  }

  @Test
  public void assertMatchesTheClassAndItsSubclassesUnlessStrict() throws Exception {
    // sub derives from base. An empty class always matches, strict needs the exact class, and
    // non-strict also accepts an ancestor, so base matches only when strict is false. An unrelated
    // class or a missing variable gives false, not an exception.
    ctx.registerClass("base", "", READ, CFG, 0);
    ctx.registerClass("sub", "base", READ, CFG, 0);
    String v = ctx.createVariable("v", "sub", 0, lib.makeInt32(1));
    assertTrue(ctx.assertVariable(v, "", true));
    assertTrue(ctx.assertVariable(v, "sub", true));
    assertTrue(ctx.assertVariable(v, "base", false));
    assertFalse(ctx.assertVariable(v, "base", true));
    assertFalse(ctx.assertVariable(v, "other", false));
    assertFalse(ctx.assertVariable("missing", "", false));
  }

  @Test
  public void mergeUpdateMergesStructFieldsAndReplacesOtherValues() throws Exception {
    // Merging {b:3, c:4} into {a:1, b:2} keeps a, overwrites b and adds c, giving {a:1, b:3, c:4}.
    String s = ctx.createVariable("s", "cls", 0, struct("a", lib.makeInt32(1), "b", lib.makeInt32(2)));
    ctx.mergeUpdateVariable(s, struct("b", lib.makeInt32(3), "c", lib.makeInt32(4)));
    nbVarStruct merged = lib.makeStruct(null);
    merged.put("a", lib.makeInt32(1));
    merged.put("b", lib.makeInt32(3));
    merged.put("c", lib.makeInt32(4));
    assertEquals(merged, ctx.getVariable(s));
    // A plain update replaces the whole struct, so a, b and c are gone.
    ctx.updateVariable(s, struct("d", lib.makeInt32(5), "e", lib.makeInt32(6)));
    assertEquals(struct("d", lib.makeInt32(5), "e", lib.makeInt32(6)), ctx.getVariable(s));

    String i = ctx.createVariable("i", "cls", 0, lib.makeInt32(1));
    // For a non-struct value a merge just replaces it, but the type must still match.
    ctx.mergeUpdateVariable(i, lib.makeInt32(7));
    assertEquals(lib.makeInt32(7), ctx.getVariable(i));
    assertThrows(nbVarTypeMismatchException.class, () -> ctx.mergeUpdateVariable(i, lib.makeString("x")));
  }

  /**
   * Fixture: class sensor and its subclass temp, plus t1 and t2 of class temp with typeflags 1 and
   * 3. d1 has class door, which is never registered, and holds a string list. s1 is a sensor
   * struct with a string field and a string-list field.
   */
  private void sensors() throws Exception {
    ctx.registerClass("sensor", "", READ, CFG, 0);
    ctx.registerClass("temp", "sensor", READ, CFG, 0);
    ctx.createVariable("t1", "temp", 1, lib.makeDouble(20.5));
    ctx.createVariable("t2", "temp", 3, lib.makeDouble(30));
    ctx.createVariable("d1", "door", 0, lib.makeStringList(new String[] { "open", "front" }));
    ctx.createVariable("s1", "sensor", 0,
        struct("state", lib.makeString("on"), "tags", lib.makeStringList(new String[] { "a", "b" })));
  }

  @Test
  public void enumerationFollowsTypeflagAndClassFilters() throws Exception {
    sensors();
    // With no filters, all four variables come back in creation order.
    assertEquals(Arrays.asList("t1", "t2", "d1", "s1"), ids(ctx));
    Enumeration<nbVarEnumRec> e = ctx.enumVariable();
    nbVarEnumRec first = e.nextElement();
    assertEquals("t1", first.getVarID());
    assertEquals(nbVarValueType.NBVAR_TYPE_DOUBLE, first.getVarValueType());
    assertEquals("temp", first.getVarClassID());
    // n starts at 1 to count the element already taken, and the loop counts the rest.
    int n = 1;
    for (; e.hasMoreElements(); n++) {
      e.nextElement();
    }
    assertEquals(4, n);

    // Mask 1 with match 1 keeps typeflags with bit 0 set: t1 (1) and t2 (3).
    ctx.setFiltersContext(1, 1, null);
    assertEquals(Arrays.asList("t1", "t2"), ids(ctx));
    // Mask 3 with match 1: 1 & 3 = 1 passes and 3 & 3 = 3 fails, so only t1 remains. An empty
    // class string filters nothing.
    ctx.setFiltersContext(3, 1, "");
    assertEquals(Arrays.asList("t1"), ids(ctx));
    // The class filter takes in subclasses, so t1 and t2 (temp) pass along with s1, but d1 (door)
    // does not.
    ctx.setFiltersContext(0, 0, "sensor");
    assertEquals(Arrays.asList("t1", "t2", "s1"), ids(ctx));
    // The added filter narrows the set filters rather than replacing them, leaving only the temp
    // variables.
    ctx.addClassFilterContext("temp");
    assertEquals(Arrays.asList("t1", "t2"), ids(ctx));
    ctx.setFiltersContext(0, 0, null);
    assertEquals(4, ids(ctx).size());
  }

  @Test
  public void metaDataSlotFilterSeesClassDefaults() throws Exception {
    sensors();
    // t1 has no own slot and takes enc1 from temp's default, while t2 overrides it with enc2. A
    // match on t1 therefore shows the filter reads class defaults.
    ctx.setDefaultMetaDataSlot("temp", "nbEncID", lib.makeVarID("enc1"));
    ctx.updateMetaDataSlot("t2", "nbEncID", lib.makeVarID("enc2"));
    ctx.addMetaDataSlotFilterContext("nbEncID", lib.makeVarID("enc1"));
    assertEquals(Arrays.asList("t1"), ids(ctx));
  }

  @Test
  public void valueAndStringListFilters() throws Exception {
    sensors();
    // Exact value match: only t2 holds the double 30.
    ctx.addValueMatchFilterContext(lib.makeDouble(30));
    assertEquals(Arrays.asList("t2"), ids(ctx));
    ctx.setFiltersContext(0, 0, null);
    // Matches on a struct field, so only s1, a struct whose state is on, passes.
    ctx.addStructFieldValueMatchFilterContext("state", lib.makeString("on"));
    assertEquals(Arrays.asList("s1"), ids(ctx));
    ctx.setFiltersContext(0, 0, null);
    // A string-list filter matches when an element equals the pattern: d1 holds front, and no list
    // holds back.
    ctx.addStringListMatchFilter(nbVarValueType.NBVAR_TYPE_STRING_LIST, "front");
    assertEquals(Arrays.asList("d1"), ids(ctx));
    ctx.setFiltersContext(0, 0, null);
    ctx.addStringListMatchFilter(nbVarValueType.NBVAR_TYPE_STRING_LIST, "back");
    assertEquals(0, ids(ctx).size());
    ctx.setFiltersContext(0, 0, null);
    // The struct-field form applies the same test to s1's tags field.
    ctx.addStructFieldStringListMatchFilter("tags", nbVarValueType.NBVAR_TYPE_STRING_LIST, "b");
    assertEquals(Arrays.asList("s1"), ids(ctx));
  }
}
