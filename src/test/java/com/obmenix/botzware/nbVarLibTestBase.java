/*
 * Gives each test method a fresh nbVarLibImpl and a floating context in a random namespace, so
 * tests see no variables left by other tests. READ and CFG shorten the two privileges, and ids
 * turns a context's variable ids into a list.
 */
package com.obmenix.botzware;

import com.obmenix.botzware.exceptions.nbVarException;
import com.obmenix.botzware.impl.nbVarLibImpl;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarLib;
import com.obmenix.botzware.interfaces.nbVarPriv;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;

/** Each test gets a library and a floating context in a namespace of its own. */
public abstract class nbVarLibTestBase {
  protected static final nbVarPriv READ = nbVarPriv.NBVAR_PRIV_SENSOR_READ;
  protected static final nbVarPriv CFG = nbVarPriv.NBVAR_PRIV_SENSOR_CFG;
  protected final nbVarLib lib = new nbVarLibImpl();
  protected nbVarAccessContext ctx;

  @Before
  public void openContext() throws nbVarException {
    // Set before creating ctx, which then works in this namespace.
    lib.setNamespaceID(UUID.randomUUID().toString());
    ctx = lib.createFloatingContext();
  }

  protected static List<String> ids(nbVarAccessContext c) {
    return Arrays.asList(c.enumVariableIDs());
  }
}
