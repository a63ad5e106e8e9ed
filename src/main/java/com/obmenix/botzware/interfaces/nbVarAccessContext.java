/*
 * Declares the operations a caller performs through one access context of the variable store:
 * checking and narrowing a user's privileges, creating, reading, updating and deleting variables,
 * reading and writing MetaData slots with class defaults, registering classes, walking updates,
 * and saving or switching the context's state through handles. A context comes from one of
 * nbVarLib's create methods, and the tests show it stays usable until closeContext. Filters and
 * the position set on a context shape what getNextUpdateContext returns. Failures surface as
 * subclasses of nbVarException; calls that may be refused for lack of a privilege also declare
 * nbVarAccessDeniedException.
 */
package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.exceptions.nbVarAccessDeniedException;
import com.obmenix.botzware.exceptions.nbVarContextException;
import com.obmenix.botzware.exceptions.nbVarCreateException;
import com.obmenix.botzware.exceptions.nbVarDeleteException;
import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.exceptions.nbVarNextUpdateException;
import com.obmenix.botzware.exceptions.nbVarRegisterException;
import com.obmenix.botzware.exceptions.nbVarTypeMismatchException;
import com.obmenix.botzware.exceptions.nbVarUpdateException;
import com.obmenix.botzware.exceptions.nbVarUserException;

import java.util.Enumeration;

/** An access context of the variable store: the calls that read and change it. */
public interface nbVarAccessContext {
  void closeContext();

  /**
   * The tests show this turns false after closeContext, and closing one context leaves other
   * contexts of the same library valid.
   */
  boolean testIfValidContext();

  /**
   * The tests expect the user's privilege set as comma-separated privilege names, and
   * nbVarUserException with the same message for a wrong password and for an unknown user.
   */
  String checkUserIDPassword(String userid, String pass, String clientid) throws nbVarUserException;

  /**
   * Returns the privilege set left after narrowing; the tests show a later call for a user with
   * more privileges keeps the narrower set, "*" leaves it empty, and an unknown user throws.
   */
  String restrictToUserContext(String userid) throws nbVarUserException;

  boolean testForPrivContext(nbVarPriv priv);

  String getPrivSetContext();

  /**
   * Returns the variable's id, which later calls take as name or varid; a context lacking the
   * class's write privilege gets nbVarAccessDeniedException.
   */
  String createVariable(String name, String className, int flags, nbVarValue val) throws nbVarCreateException, nbVarAccessDeniedException;

  void updateVariable(String name, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException, nbVarTypeMismatchException;

  void mergeUpdateVariable(String name, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException, nbVarTypeMismatchException;

  boolean testExistsVariable(String name);

  boolean assertVariable(String name, String clsid, boolean strict);

  /**
   * Unlike getVariable, also returns the typeflags and class id together with the value.
   */
  nbVarGetRec getFullVariable(String name) throws nbVarGetException, nbVarAccessDeniedException;

  nbVarValue getVariable(String name) throws nbVarGetException, nbVarAccessDeniedException;

  void deleteVariable(String name) throws nbVarDeleteException, nbVarAccessDeniedException;

  Enumeration<nbVarEnumRec> enumVariable();

  String[] enumVariableIDs();

  /**
   * Per the tests, transient_flag comes back through nbVarMetaDataEnumRec.isTransient, and a
   * context lacking writepriv is denied updates of the slot.
   */
  void registerMetaDataSlot(String slotid, nbVarValueType type, nbVarPriv readpriv, nbVarPriv writepriv, boolean transient_flag) throws nbVarRegisterException, nbVarAccessDeniedException;

  /**
   * Sets the slot's own value on one variable, hiding any class default for that variable only; an
   * unknown varid throws nbVarUpdateException.
   */
  void updateMetaDataSlot(String varid, String slotid, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException;

  /**
   * Sets a class default that variables of clsid and of its subclasses read while they hold no
   * value of their own; an unknown class throws nbVarUpdateException.
   */
  void setDefaultMetaDataSlot(String clsid, String slotid, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException;

  void mergeUpdateMetaDataSlot(String varid, String slotid, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException, nbVarTypeMismatchException;

  /**
   * With clsinfo true the read falls back to the nearest class default; with it false a slot
   * holding no own value throws nbVarGetException, and isClassDefault tells which case produced
   * the value.
   */
  nbVarMetaDataGetRec getFullMetaDataSlot(String varid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException, nbVarAccessDeniedException;

  nbVarValue getMetaDataSlot(String varid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException, nbVarAccessDeniedException;

  /**
   * When clsid sets no default, the one inherited from an ancestor is returned, as sub reads
   * base's default in nbVarMetaDataTest.
   */
  nbVarValue getDefaultMetaDataSlot(String clsid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException, nbVarAccessDeniedException;

  /**
   * The tests expect one record per slot, a variable's own value replacing the class default of
   * the same slot.
   */
  Enumeration<nbVarMetaDataEnumRec> enumMetaDataSlot(String varid, boolean clsinfo) throws nbVarGetException, nbVarAccessDeniedException;

  /**
   * Each call moves the context past the update it returns; in nbVarContextTest a fixed context at
   * position 2 returns the third variable, then NBVARNEXTUPDATE_NOUPDATE.
   */
  nbVarUpdateRec getNextUpdateContext(nbVarUpdateRec prev, int tfmask, int tfmatch) throws nbVarNextUpdateException;

  nbVarWaitUpdateRec waitForUpdateContext(int waitfor) throws nbVarNextUpdateException;

  /**
   * The handle lets createCopyContext build a context with this one's filters.
   */
  nbVarAccessContextHandle getHandleContext() throws nbVarContextException;

  /**
   * The returned handle keeps the state as it is now; filter changes made afterwards on this
   * context do not reach it.
   */
  nbVarAccessContextHandle cloneContext() throws nbVarContextException;

  /**
   * Loads the handle's state into this context and returns a handle to the state it replaced.
   */
  nbVarAccessContextHandle switchContext(nbVarAccessContextHandle handle) throws nbVarContextException;

  nbVarContextInfo getInfoContext() throws nbVarContextException;

  /**
   * current_ts sets the position of a fixed context, read back through
   * getInfoContext().getCurrentTicks().
   */
  void setFiltersAndTimeContext(long current_ts, int tfmask, int tfmatch, int tfexclude, String clsid) throws nbVarContextException;

  void setFiltersContext(int tfmask, int tfmatch, String clsidfilter) throws nbVarContextException;

  void addMetaDataSlotFilterContext(String slotID, nbVarValue slotValue) throws nbVarContextException;

  void addClassFilterContext(String clsFilter) throws nbVarContextException;

  /**
   * After this, nbVarContextTest sees getNextUpdateContext start again from the first variable
   * created.
   */
  void setToFloatingContext() throws nbVarContextException;

  void startTransactionContext() throws nbVarContextException;

  void commitTransactionContext() throws nbVarContextException;

  void rollbackTransactionContext() throws nbVarContextException;

  /**
   * An empty parent makes a root class; an unregistered parent throws nbVarRegisterException.
   */
  void registerClass(String name, String parent, nbVarPriv readpriv, nbVarPriv writepriv, int flags) throws nbVarRegisterException, nbVarAccessDeniedException;

  void addOnDeleteSlotToClass(String clsname, String slotname, nbVarValueType type) throws nbVarRegisterException, nbVarAccessDeniedException;

  nbVarClassInfo getInfoClass(String clsname) throws nbVarRegisterException;

  String getGUIDVariable(String varid) throws nbVarGetException;

  void addValueMatchFilterContext(nbVarValue value) throws nbVarContextException;

  void addStructFieldValueMatchFilterContext(String fieldID, nbVarValue value) throws nbVarContextException;

  void addStringListMatchFilter(nbVarValueType type, String matchString) throws nbVarContextException;

  void addStructFieldStringListMatchFilter(String fieldID, nbVarValueType type, String matchString) throws nbVarContextException;

  nbVarValueHistory getValueHistory(String varid, long updatesSince, long updatesBefore) throws nbVarGetException, nbVarAccessDeniedException;
}
