/*
 * Round-trips values through variables. One sample of every value type, including structs, lists
 * and typed nulls, is stored, read back, and must compare equal and keep its null flag. The set of
 * types seen is checked against the whole nbVarValueType enum, so a type without a sample here
 * fails the test. A second test checks that setters on a typed null or on an already-hashed value
 * change what equals, toXML and hashCode report.
 */
package com.obmenix.botzware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obmenix.botzware.interfaces.nbVarOctetString;
import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarUTCMsecTime;
import com.obmenix.botzware.interfaces.nbVarUTCTime;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class nbVarValuesTest extends nbVarLibTestBase {
  @Test
  public void everyTypeIsStoredAndReadBackEqual() throws Exception {
    nbVarStruct s = lib.makeStruct(null);
    s.put("i", lib.makeInt32(-5));
    s.put("s", lib.makeString("field"));
    s.put("l", lib.makeInt32List(new int[] { 1, 2 }));
    nbVarStruct t = lib.makeStruct(null);
    t.put("b", lib.makeBoolean(true));
    // 18446744073709551615 is 2^64 - 1, the largest unsigned 64-bit value, which does not fit in a
    // long. It is used alone and as a list element.
    BigInteger max = new BigInteger("18446744073709551615");
    // 4000000000 exceeds the int range and 1L << 40 exceeds 32 bits, so the unsigned and 64-bit
    // types are tested beyond the narrower ranges.
    List<nbVarValue> values = Arrays.asList(
        lib.makeInt32(-7), lib.makeUInt32(4000000000L), lib.makeInt64(-1234567890123L), lib.makeUInt64(max),
        lib.makeFloat(1.5f), lib.makeDouble(-2.25), lib.makeBoolean(true), lib.makeUTCTime(1700000000),
        lib.makeUTCMsecTime(1700000000123L), lib.makeString("h\u00e9llo"), lib.makeOctetString(new short[] { 0, 255, 128 }),
        lib.makeStringList(new String[] { "a", "bc" }), lib.makeNLSString("nls"), lib.makeNLSStringList(new String[] { "x", "y" }),
        lib.makeVarID("v1"), lib.makeVarIDList(new String[] { "v1", "v2" }), s, lib.makePassword("pw"),
        lib.makeInt32List(new int[] { -1, 2 }), lib.makeUInt32List(new long[] { 4000000000L, 1 }),
        lib.makeInt64List(new long[] { -5, 1L << 40 }), lib.makeUInt64List(new BigInteger[] { BigInteger.ONE, max }),
        lib.makeFloatList(new float[] { 1.5f, -2f }), lib.makeDoubleList(new double[] { 3.25, -1e300 }),
        lib.makeBooleanList(new boolean[] { true, false, true }), lib.makeUTCTimeList(new int[] { 1, 1700000000 }),
        lib.makeUTCMsecTimeList(new long[] { 1, 1700000000123L }), lib.makeXML("<a x=\"1\"/>"),
        lib.makeStructList(new nbVarStruct[] { s, t }), lib.makeNew(nbVarValueType.NBVAR_TYPE_NULL),
        lib.makeNull(nbVarValueType.NBVAR_TYPE_INT32));
    Set<nbVarValueType> seen = EnumSet.noneOf(nbVarValueType.class);
    for (nbVarValue v : values) {
      // value_* yields a fresh numbered ID on each call, so every sample gets its own variable.
      String id = ctx.createVariable("value_*", "values", 0, v);
      nbVarValue back = ctx.getVariable(id);
      // The type name is the failure message, so a failing assertion names its type.
      assertEquals(v.getVarType().toString(), v, back);
      // The null flag is compared apart from equals, so a read-back value that compares equal but
      // has lost its null flag still fails.
      assertEquals(v.isVarNull(), back.isVarNull());
      seen.add(v.getVarType());
    }
    assertEquals(EnumSet.allOf(nbVarValueType.class), seen);
  }

  @Test
  public void settingANullOrHashedValueChangesWhatItReports() {
    // Starts from a typed null and sets it from a Date. 1700000000000 ms is 1700000000 s, so
    // afterwards it must equal the seconds-based value and no longer be null.
    nbVarUTCTime t = (nbVarUTCTime) lib.makeNull(nbVarValueType.NBVAR_TYPE_UTC_TIMESTAMP);
    t.setDateValue(new Date(1700000000000L));
    assertFalse(t.isVarNull());
    assertEquals(lib.makeUTCTime(1700000000), t);
    nbVarUTCMsecTime m = (nbVarUTCMsecTime) lib.makeNull(nbVarValueType.NBVAR_TYPE_UTC_MSEC_TIMESTAMP);
    m.setValue(new Date(1700000000123L));
    // The msec type keeps millisecond precision: the 123 has to survive into the XML.
    assertEquals("<utc-msec-val>1700000000123</utc-msec-val>", m.toXML());
    nbVarOctetString o = lib.makeOctetString(new short[] { 1, 2 });
    // The hash is taken before the change, so a hash kept from this call and not refreshed by
    // setValue would fail the comparison with a fresh {3}.
    o.hashCode();
    o.setValue(new short[] { 3 });
    assertEquals(lib.makeOctetString(new short[] { 3 }).hashCode(), o.hashCode());
  }
}
