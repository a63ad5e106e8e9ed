/* Stand-in for the appliance's native library BotzWareAPIImpl: its Java half.
   This is not the product.  The thin C entry points in stubs/native/BotzWareAPIImpl.c
   hand each native method of nbVarLibNativeAPI on to the static method of the
   same name here, which keeps the variable stores, one per namespace, in memory
   for as long as the JVM runs.  Accounts come from stubs/nbVarUsers.txt. */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarPriv;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

class nbVarLibStandIn {
  // no value of the library's types encodes to this: 0xFF is no UTF-8 byte,
  // and its length is neither 8 nor a multiple of 4
  static final byte[] NULL_ENC = { (byte) 0xFF, 'n', 'b', 'V', 'a', 'r', 'N', 'u', 'l', 'l', (byte) 0xFF };
  static final boolean BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
  static final int READ = nbVarPriv.NBVAR_PRIV_SENSOR_READ.getCode();
  static final int CFG = nbVarPriv.NBVAR_PRIV_SENSOR_CFG.getCode();
  static final int STRUCT = nbVarValueType.NBVAR_TYPE_STRUCT.getCode();

  static class Val implements Serializable {
    int type;
    byte[] value;
    Val(int type, byte[] value) { this.type = type; this.value = value; }
  }

  static class Slot implements Serializable {
    int type, read, cfg;
    boolean trans;
    Slot(int type, int read, int cfg, boolean trans) { this.type = type; this.read = read; this.cfg = cfg; this.trans = trans; }
  }

  static class Cls implements Serializable {
    String parent = "";
    int read = READ, write = CFG;
    Map<String, Val> defaults = new HashMap<>();
    Map<String, Integer> onDelete = new HashMap<>();
  }

  static class Var implements Serializable, Cloneable {
    String id, cls, guid;
    int type, typeflags;
    byte[] value;
    long seq;
    Map<String, Val> slots = new HashMap<>();

    Var snapshot() {
      try {
        Var v = (Var) clone();
        v.slots = new HashMap<>(slots);
        return v;
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }
  }

  // one logged change; its tick is its place in the log, from 1
  static class Change implements Serializable {
    long tick, time = System.currentTimeMillis();
    int kind;
    Var v;
    boolean hist;
  }

  static class Store implements Serializable {
    Map<String, Var> vars = new LinkedHashMap<>();
    Map<String, Cls> classes = new HashMap<>();
    Map<String, Slot> slots = new HashMap<>();
    List<Change> log = new ArrayList<>();
    long seq;

    Store() {
      slots.put("nbLabel", new Slot(nbVarValueType.NBVAR_TYPE_NLSSTRING.getCode(), READ, CFG, false));
      slots.put("nbMaxVal", new Slot(nbVarValueType.NBVAR_TYPE_DOUBLE.getCode(), READ, CFG, false));
      slots.put("nbEncID", new Slot(nbVarValueType.NBVAR_TYPE_NBVARID.getCode(), READ, CFG, false));
    }
  }

  // a context's state: what clone, switch and the handles keep
  static class Ctx implements Cloneable {
    String ns, cls;
    int flags, privs, mask, match;
    long pos, handle;
    boolean noHist;
    List<BiPredicate<Store, Var>> filters = new ArrayList<>();
    Store tx;

    Ctx copy() {
      try {
        Ctx c = (Ctx) clone();
        c.filters = new ArrayList<>(filters);
        c.handle = 0;
        c.tx = null;
        return c;
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static Map<String, Store> stores = new HashMap<>();
  static Map<Long, Ctx> contexts = new HashMap<>();
  static Map<Long, Ctx> states = new HashMap<>();
  static Map<String, String[]> accounts;
  static long ids;

  // the C entry points find their method here by name
  static Method method(String name) {
    for (Method m : nbVarLibStandIn.class.getDeclaredMethods()) {
      if (m.getName().equals(name)) {
        return m;
      }
    }
    throw new NoSuchMethodError(name);
  }

  static Store store(Ctx c) {
    return stores.computeIfAbsent(c.ns, k -> new Store());
  }

  static Var var(Ctx c, String varid) {
    return (c == null) ? null : store(c).vars.get(varid);
  }

  static boolean can(Ctx c, int priv) {
    return (c.privs & (1 << priv)) != 0;
  }

  static boolean isNull(byte[] value) {
    return Arrays.equals(value, NULL_ENC);
  }

  static void answer(StringBuffer out, String text) {
    out.setLength(0);
    out.append(text);
  }

  // the class, its parent, ... up to the root class
  static List<String> path(Store s, String cls) {
    List<String> p = new ArrayList<>();
    for (String k = cls; k != null && !k.isEmpty() && !p.contains(k); ) {
      p.add(k);
      Cls x = s.classes.get(k);
      k = (x == null) ? null : x.parent;
    }
    return p;
  }

  static Val classDefault(Store s, String cls, String slotid) {
    for (String k : path(s, cls)) {
      Cls x = s.classes.get(k);
      if (x != null && x.defaults.containsKey(slotid)) {
        return x.defaults.get(slotid);
      }
    }
    return null;
  }

  static boolean passes(Store s, Ctx c, Var v) {
    if ((v.typeflags & c.mask) != c.match) {
      return false;
    }
    if (c.cls != null && !c.cls.isEmpty() && !path(s, v.cls).contains(c.cls)) {
      return false;
    }
    for (BiPredicate<Store, Var> f : c.filters) {
      if (!f.test(s, v)) {
        return false;
      }
    }
    return true;
  }

  static nbVarValue decode(int type, byte[] value) {
    nbVarValueType t = nbVarValueType.findByCode(type);
    if (t == null || isNull(value)) {
      return null;
    }
    nbVarValue v = nbVarLibImpl.makeNewInst(t);
    try {
      ((nbVarValueEncode) v).setUsingEncodedValue(value, BIG_ENDIAN);
    } catch (nbVarDecodingException e) {
      return null;
    }
    return v;
  }

  static nbVarValue field(Var v, String fieldid) {
    nbVarValue x = (v.type == STRUCT) ? decode(STRUCT, v.value) : null;
    return (x == null) ? null : ((nbVarStructImpl) x).get(fieldid);
  }

  static boolean holds(nbVarValue list, int type, String pattern) {
    if (list == null || list.getVarType().getCode() != type || !(list instanceof List)) {
      return false;
    }
    for (Object e : (List<?>) list) {
      if (pattern.equals(String.valueOf(e))) {
        return true;
      }
    }
    return false;
  }

  // a struct's fields are merged into the stored struct; other values replace it
  static byte[] merge(int type, byte[] old, byte[] value) {
    nbVarValue a = (type == STRUCT) ? decode(type, old) : null, b = decode(type, value);
    if (a == null || b == null) {
      return value;
    }
    ((nbVarStructImpl) a).putAll((nbVarStructImpl) b);
    return ((nbVarStructImpl) a).getEncodedValue(BIG_ENDIAN);
  }

  static void log(Ctx c, Store s, int kind, Var v, boolean valueSet) {
    Change ch = new Change();
    ch.tick = s.log.size() + 1;
    ch.kind = kind;
    ch.v = v.snapshot();
    ch.hist = valueSet && !c.noHist;
    s.log.add(ch);
    nbVarLibStandIn.class.notifyAll();
  }

  static void fill(nbVarLibNativeAPI.getResult r, Var v) {
    r.type = v.type;
    r.typeflags = v.typeflags;
    r.clsid = v.cls;
    r.varid = v.id;
    r.value = v.value;
    r.is_null = isNull(v.value);
  }

  static synchronized Map<String, String[]> accounts() {
    if (accounts == null) {
      accounts = new HashMap<>();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(
             nbVarLibStandIn.class.getResourceAsStream("/nbVarUsers.txt"), StandardCharsets.UTF_8))) {
        for (String line; (line = in.readLine()) != null; ) {
          String[] f = line.trim().split("\\s+");
          if (f.length >= 2 && !f[0].startsWith("#")) {
            accounts.put(f[0], new String[] { f[1], (f.length > 2) ? f[2] : "" });
          }
        }
      } catch (Exception e) {
        throw new IllegalStateException("cannot read the accounts file nbVarUsers.txt", e);
      }
    }
    return accounts;
  }

  static int privs(String names) {
    int p = 0;
    for (String n : names.split(",")) {
      if (!n.isEmpty()) {
        p |= 1 << nbVarPriv.valueOf(n).getCode();
      }
    }
    return p;
  }

  static String privText(int privs) {
    StringBuilder sb = new StringBuilder();
    for (nbVarPriv p : nbVarPriv.values()) {
      if ((privs & (1 << p.getCode())) != 0) {
        sb.append(sb.length() > 0 ? "," : "").append(p.name());
      }
    }
    return sb.toString();
  }

  static Store copyOf(Store s) {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      try (ObjectOutputStream o = new ObjectOutputStream(b)) {
        o.writeObject(s);
      }
      return (Store) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static long open(Ctx c) {
    contexts.put(++ids, c);
    return ids;
  }

  static long save(Ctx c) {
    states.put(++ids, c);
    return ids;
  }

  // contexts

  static synchronized long nbVarLibAccessContextCreate(int flags) {
    return nbVarLibAccessContextCreateInNS(flags, "default");
  }

  static synchronized long nbVarLibAccessContextCreateInNS(int flags, String ns) {
    Ctx c = new Ctx();
    c.ns = ns;
    c.flags = flags;
    for (nbVarPriv p : nbVarPriv.values()) {
      c.privs |= 1 << p.getCode();
    }
    return open(c);
  }

  static synchronized long nbVarLibAccessContextCopy(long ctx) {
    Ctx c = contexts.get(ctx);
    return (c == null) ? 0 : open(c.copy());
  }

  static synchronized long nbVarLibAccessContextCopyByHandle(long handle) {
    Ctx c = states.get(handle);
    return (c == null) ? 0 : open(c.copy());
  }

  static synchronized int nbVarLibAccessContextClose(long ctx) {
    return (contexts.remove(ctx) == null) ? -1 : 0;
  }

  static synchronized int nbVarLibAccessContextIsValid(long ctx) {
    return contexts.containsKey(ctx) ? 0 : -1;
  }

  // users and privileges

  static synchronized int nbVarLibCheckUserIDPassword(long ctx, String user, String password,
                                                      String hostid, StringBuffer out) {
    String[] a = accounts().get(user);
    if (a == null || !a[0].equals(password)) {
      return 1;
    }
    int privs = privs(a[1]);
    if (privs == 0) {
      return 2;
    }
    answer(out, privText(privs));
    return 0;
  }

  static synchronized int nbVarLibRestrictToUser(long ctx, String user, StringBuffer out) {
    Ctx c = contexts.get(ctx);
    String[] a = "*".equals(user) ? new String[] { "", "" } : accounts().get(user);
    if (c == null || a == null) {
      return -1;
    }
    c.privs &= privs(a[1]);
    answer(out, privText(c.privs));
    return 0;
  }

  static synchronized int nbVarLibTestForPriv(long ctx, int priv) {
    Ctx c = contexts.get(ctx);
    return (c != null && can(c, priv)) ? 2 : 0;
  }

  static synchronized int nbVarLibGetPrivSet(long ctx, StringBuffer out) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    answer(out, privText(c.privs));
    return 0;
  }

  // variables

  static synchronized int nbVarLibVariableCreate(long ctx, String varid, String clsid, int type,
                                                 int typeflags, byte[] value, StringBuffer final_varid) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    Store s = store(c);
    if (!can(c, s.classes.computeIfAbsent(clsid, k -> new Cls()).write)) {
      return -3;
    }
    String id = varid;
    if (varid.endsWith("*")) {
      String base = varid.substring(0, varid.length() - 1);
      for (int n = 1; s.vars.containsKey(id = base + n); n++) {
      }
    }
    if (s.vars.containsKey(id)) {
      return -2;
    }
    Var v = new Var();
    v.id = id;
    v.cls = clsid;
    v.type = type;
    v.typeflags = typeflags;
    v.value = value;
    v.guid = UUID.randomUUID().toString();
    v.seq = ++s.seq;
    s.vars.put(id, v);
    log(c, s, nbVarLibNativeAPI.NBVARNEXTUPDATE_CREATE, v, true);
    answer(final_varid, id);
    return 0;
  }

  static int update(long ctx, String varid, int type, byte[] value, boolean merge) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    Store s = store(c);
    Var v = s.vars.get(varid);
    if (v == null) {
      return -2;
    }
    if (v.type != type) {
      return -3;
    }
    if (!can(c, s.classes.get(v.cls).write)) {
      return -4;
    }
    v.value = merge ? merge(type, v.value, value) : value;
    log(c, s, nbVarLibNativeAPI.NBVARNEXTUPDATE_UPDATE, v, true);
    return 0;
  }

  static synchronized int nbVarLibVariableUpdate(long ctx, String varid, int type, byte[] value) {
    return update(ctx, varid, type, value, false);
  }

  static synchronized int nbVarLibVariableMergeUpdate(long ctx, String varid, int type, byte[] value) {
    return update(ctx, varid, type, value, true);
  }

  static synchronized int nbVarLibVariableExists(long ctx, String varid) {
    Ctx c = contexts.get(ctx);
    return (c != null && store(c).vars.containsKey(varid)) ? 0 : -1;
  }

  static synchronized int nbVarLibVariableAssert(long ctx, String varid, String clsid, boolean strict) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    if (v == null) {
      return -1;
    }
    if (clsid == null || clsid.isEmpty() || v.cls.equals(clsid)
        || (!strict && path(store(c), v.cls).contains(clsid))) {
      return 0;
    }
    return -1;
  }

  static synchronized int nbVarLibVariableGet(long ctx, String varid, nbVarLibNativeAPI.getResult r) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    if (v == null) {
      return -1;
    }
    fill(r, v);
    return r.is_null ? 3 : 0;
  }

  static synchronized int nbVarLibVariableDelete(long ctx, String varid) {
    Ctx c = contexts.get(ctx);
    Var v = (c == null) ? null : store(c).vars.remove(varid);
    if (v == null) {
      return -1;
    }
    log(c, store(c), nbVarLibNativeAPI.NBVARNEXTUPDATE_DELETE, v, false);
    return 0;
  }

  static synchronized long nbVarLibVariableEnum(long ctx, long handle, nbVarLibNativeAPI.getResult r) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return 0;
    }
    Store s = store(c);
    for (Var v : s.vars.values()) {
      if (v.seq > handle && passes(s, c, v)) {
        fill(r, v);
        return v.seq;
      }
    }
    return 0;
  }

  // MetaData slots

  static synchronized int nbVarLibMetaDataSlotRegister(long ctx, String slotid, int type,
                                                       int read_priv, int cfg_priv, boolean transient_flag) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    store(c).slots.put(slotid, new Slot(type, read_priv, cfg_priv, transient_flag));
    return 0;
  }

  static int slotUpdate(long ctx, String varid, String clsid, String slotid, int type, byte[] value, boolean merge) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    Store s = store(c);
    Var v = (varid == null) ? null : s.vars.get(varid);
    Cls k = (clsid == null) ? null : s.classes.get(clsid);
    if (v == null && k == null) {
      return -2;
    }
    Slot d = s.slots.get(slotid);
    if (d != null && !can(c, d.cfg)) {
      return -4;
    }
    Map<String, Val> slots = (v != null) ? v.slots : k.defaults;
    Val old = slots.get(slotid);
    slots.put(slotid, new Val(type, (merge && old != null) ? merge(type, old.value, value) : value));
    if (v != null) {
      log(c, s, nbVarLibNativeAPI.NBVARNEXTUPDATE_METAUPDATE, v, false);
    }
    return 0;
  }

  static synchronized int nbVarLibMetaDataSlotUpdate(long ctx, String varid, String slotid, int type, byte[] value) {
    return slotUpdate(ctx, varid, null, slotid, type, value, false);
  }

  static synchronized int nbVarLibMetaDataSlotMergeUpdate(long ctx, String varid, String slotid, int type, byte[] value) {
    return slotUpdate(ctx, varid, null, slotid, type, value, true);
  }

  static synchronized int nbVarLibMetaDataSlotSetDefault(long ctx, String class_id, String slotid, int type, byte[] value) {
    return slotUpdate(ctx, null, class_id, slotid, type, value, false);
  }

  // the variable's own value (0), else the nearest class default (2),
  // else null (3) for a registered slot when undefined is allowed
  static int slotGet(Store s, String varid, String cls, Val own, String slotid, boolean undef_ok,
                     nbVarLibNativeAPI.getSlotResult r) {
    Val d = classDefault(s, cls, slotid);
    Val x = (own != null) ? own : d;
    Slot def = s.slots.get(slotid);
    r.varid = varid;
    r.slotid = slotid;
    r.is_cls_def = (own == null && d != null);
    r.slotflags = (def != null && def.trans) ? nbVarLibNativeAPI.NBVAR_SLOTFLAG_TRANSIENT : 0;
    if (x != null) {
      r.slottype = x.type;
      r.value = x.value;
      r.is_null = isNull(x.value);
      return (own != null) ? 0 : 2;
    }
    if (def == null || !undef_ok) {
      return -1;
    }
    r.slottype = def.type;
    r.value = NULL_ENC.clone();
    r.is_null = true;
    return 3;
  }

  static synchronized int nbVarLibMetaDataSlotGet(long ctx, String varid, String slotid, int type,
                                                  boolean undef_ok, nbVarLibNativeAPI.getSlotResult r) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    if (v == null) {
      return -1;
    }
    return slotGet(store(c), varid, v.cls, v.slots.get(slotid), slotid, undef_ok, r);
  }

  static synchronized int nbVarLibMetaDataSlotGetDefault(long ctx, String class_id, String slotid, int type,
                                                         boolean undef_ok, nbVarLibNativeAPI.getSlotResult r) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    return slotGet(store(c), null, class_id, null, slotid, undef_ok, r);
  }

  static synchronized int nbVarLibMetaDataSlotEnumAllData(long ctx, String varid, boolean ignore_undef,
                                                          List<nbVarLibNativeAPI.getSlotResult> slots) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    if (v == null) {
      return -1;
    }
    Store s = store(c);
    Set<String> ids = new LinkedHashSet<>(v.slots.keySet());
    for (String k : path(s, v.cls)) {
      if (s.classes.containsKey(k)) {
        ids.addAll(s.classes.get(k).defaults.keySet());
      }
    }
    for (String id : ids) {
      nbVarLibNativeAPI.getSlotResult r = new nbVarLibNativeAPI.getSlotResult();
      slotGet(s, varid, v.cls, v.slots.get(id), id, true, r);
      slots.add(r);
    }
    return 0;
  }

  // updates; the arguments are those nbVarAccessContextImpl passes

  static synchronized int nbVarLibAccessContextGetNextUpdate(long ctx, long update_ts, int update_mts,
                                                             int tfmask, int tfmatch,
                                                             nbVarLibNativeAPI.getNextUpdateResult r) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    Store s = store(c);
    boolean fixed = (c.flags & nbVarLibNativeAPI.NBVARLIB_CREATE_FIXED) != 0;
    long after = fixed ? Math.max(update_ts, c.pos) : update_ts;
    long now = System.currentTimeMillis();
    r.current_ts = s.log.size();
    r.now_ts = now / 1000;
    r.now_mts = (int) (now % 1000);
    for (Change ch : s.log) {
      if (ch.tick > after && (ch.v.typeflags & tfmask) == tfmatch && passes(s, c, ch.v)) {
        if (fixed) {
          c.pos = ch.tick;
        }
        r.update_ts = ch.tick;
        r.type = ch.v.type;
        r.typeflags = ch.v.typeflags;
        r.clsid = ch.v.cls;
        r.varid = ch.v.id;
        r.value = ch.v.value;
        r.is_null = isNull(ch.v.value);
        return ch.kind;
      }
    }
    return 0;
  }

  static synchronized int nbVarLibAccessContextWaitForUpdate(long ctx, int timeout_msec,
                                                             nbVarLibNativeAPI.waitForUpdateResult r) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    long end = System.currentTimeMillis() + timeout_msec;
    int rc = 0;
    try {
      while (store(c).log.size() <= c.pos && rc == 0) {
        long left = end - System.currentTimeMillis();
        if (left > 0) {
          nbVarLibStandIn.class.wait(left);
        } else {
          rc = 1;
        }
      }
    } catch (InterruptedException e) {
      return -1;
    }
    r.update_ts = store(c).log.size();
    r.current_ts = c.pos;
    r.now_ts = System.currentTimeMillis() / 1000;
    return rc;
  }

  // context state

  static synchronized long nbVarLibAccessContextClone(long ctx) {
    Ctx c = contexts.get(ctx);
    return (c == null) ? 0 : save(c.copy());
  }

  static synchronized long nbVarLibAccessSwitchContext(long ctx, long handle) {
    Ctx c = contexts.get(ctx), st = states.get(handle);
    if (c == null || st == null) {
      return 0;
    }
    contexts.put(ctx, st.copy());
    return save(c);
  }

  static synchronized int nbVarLibAccessContextGetInfo(long ctx, nbVarLibNativeAPI.getContextInfoResult r) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    List<Change> log = store(c).log;
    if (c.handle == 0) {
      states.put(c.handle = ++ids, c);
    }
    r.current_ts = c.pos;
    r.current_tv = (c.pos > 0 && c.pos <= log.size()) ? log.get((int) c.pos - 1).time : 0;
    r.typeflags_mask = c.mask;
    r.typeflags_value = c.match;
    r.clsid_filter = c.cls;
    r.ctx_handle = c.handle;
    return 0;
  }

  static synchronized int nbVarLibAccessContextSetByTime(long ctx, long current_ts, int tfmask, int tfmatch,
                                                         int tfexclude, String clsid) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    c.pos = current_ts;
    return nbVarLibAccessContextSetFilters(ctx, tfmask, tfmatch, clsid);
  }

  static synchronized int nbVarLibAccessContextSetFilters(long ctx, int type_mask, int type_value, String clsid) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    c.mask = type_mask;
    c.match = type_value;
    c.cls = clsid;
    c.filters.clear();
    return 0;
  }

  static int filter(long ctx, BiPredicate<Store, Var> f) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    c.filters.add(f);
    return 0;
  }

  static synchronized int nbVarLibAccessContextAddMetaFilter(long ctx, String slotid, int type, byte[] value) {
    return filter(ctx, (s, v) -> {
      Val x = v.slots.containsKey(slotid) ? v.slots.get(slotid) : classDefault(s, v.cls, slotid);
      return x != null && x.type == type && Arrays.equals(x.value, value);
    });
  }

  static synchronized int nbVarLibAccessContextAddClassFilter(long ctx, String clsid) {
    return filter(ctx, (s, v) -> path(s, v.cls).contains(clsid));
  }

  static synchronized int nbVarLibAccessContextAddValueMatchFilter(long ctx, int type, byte[] mask) {
    return filter(ctx, (s, v) -> v.type == type && Arrays.equals(v.value, mask));
  }

  static synchronized int nbVarLibAccessContextAddStructFieldValueMatchFilter(long ctx, String fieldid,
                                                                              int type, byte[] mask) {
    nbVarValue want = decode(type, mask);
    return filter(ctx, (s, v) -> want != null && want.equals(field(v, fieldid)));
  }

  // op carries the list's value type, as nbVarAccessContextImpl passes it
  static synchronized int nbVarLibAccessContextAddStringListMatchFilter(long ctx, int op, String pattern) {
    return filter(ctx, (s, v) -> holds(decode(v.type, v.value), op, pattern));
  }

  static synchronized int nbVarLibAccessContextAddStructFieldStringListMatchFilter(long ctx, String struct_field,
                                                                                   int op, String pattern) {
    return filter(ctx, (s, v) -> holds(field(v, struct_field), op, pattern));
  }

  static synchronized int nbVarLibAccessContextFree(long ctx, long handle) {
    return (states.remove(handle) == null) ? -1 : 0;
  }

  static synchronized int nbVarLibAccessContextToFloat(long ctx) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    c.flags &= ~nbVarLibNativeAPI.NBVARLIB_CREATE_FIXED;
    return 0;
  }

  // transactions: start keeps a copy of the store, rollback puts it back

  static synchronized int nbVarLibAccessContextStartTransaction(long ctx) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    c.tx = copyOf(store(c));
    return 0;
  }

  static synchronized int nbVarLibAccessContextCommitTransaction(long ctx) {
    Ctx c = contexts.get(ctx);
    if (c == null || c.tx == null) {
      return -1;
    }
    c.tx = null;
    return 0;
  }

  static synchronized int nbVarLibAccessContextRollbackTransaction(long ctx) {
    Ctx c = contexts.get(ctx);
    if (c == null || c.tx == null) {
      return -1;
    }
    stores.put(c.ns, c.tx);
    c.tx = null;
    return 0;
  }

  // classes

  static synchronized int nbVarLibVariableClassRegister(long ctx, String class_id, String parent_class_id,
                                                        int read_priv, int write_priv, int hierarchy_flags) {
    Ctx c = contexts.get(ctx);
    if (c == null) {
      return -1;
    }
    Store s = store(c);
    String parent = (parent_class_id == null) ? "" : parent_class_id;
    if (!parent.isEmpty() && !s.classes.containsKey(parent)) {
      return -1;
    }
    Cls k = s.classes.computeIfAbsent(class_id, n -> new Cls());
    k.parent = parent;
    k.read = read_priv;
    k.write = write_priv;
    return 0;
  }

  static synchronized int nbVarLibAddClassOnDeleteSlot(long ctx, String class_id, String slotid,
                                                       int resource_cleanup_code) {
    Ctx c = contexts.get(ctx);
    Cls k = (c == null) ? null : store(c).classes.get(class_id);
    if (k == null) {
      return -1;
    }
    k.onDelete.put(slotid, resource_cleanup_code);
    return 0;
  }

  static synchronized int nbVarLibGetClassInfo(long ctx, String class_id, nbVarLibNativeAPI.getClassInfoResult r) {
    Ctx c = contexts.get(ctx);
    Cls k = (c == null) ? null : store(c).classes.get(class_id);
    if (k == null) {
      return -1;
    }
    r.clsid = class_id;
    r.parent_clsid = k.parent;
    r.readpriv = k.read;
    r.writepriv = k.write;
    r.classpath = path(store(c), class_id).toArray(new String[0]);
    return 0;
  }

  // GUID and history

  static synchronized String nbVarLibGetGUID(long ctx, String varid) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    return (v == null) ? null : v.guid;
  }

  // the values set between two UTC times in msec, as nbVarAccessContextImpl passes them
  static synchronized int nbVarLibGetVariableHistory(long ctx, String varid, long utc_msec_min, long utc_msec_max,
                                                     nbVarLibNativeAPI.getVariableHistoryResult r) {
    Ctx c = contexts.get(ctx);
    Var v = var(c, varid);
    if (v == null) {
      return -1;
    }
    long now = System.currentTimeMillis();
    List<nbVarLibNativeAPI.valueResult> values = new ArrayList<>();
    for (Change ch : store(c).log) {
      if (ch.hist && ch.v.id.equals(varid) && ch.time >= utc_msec_min && ch.time <= utc_msec_max) {
        nbVarLibNativeAPI.valueResult x = new nbVarLibNativeAPI.valueResult();
        x.value = ch.v.value;
        x.utc_msec_ago = now - ch.time;
        values.add(x);
      }
    }
    r.varid = varid;
    r.cur_utc_msec = now;
    r.type = v.type;
    r.values = values.toArray(new nbVarLibNativeAPI.valueResult[0]);
    return 0;
  }

  static synchronized void nbVarLibDisableHistory(long ctx) {
    Ctx c = contexts.get(ctx);
    if (c != null) {
      c.noHist = true;
    }
  }

  static boolean getBigEndian() {
    return BIG_ENDIAN;
  }

  static byte[] getNullEncodingNative() {
    return NULL_ENC.clone();
  }
}
