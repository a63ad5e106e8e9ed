/*
 * Wraps one native access-context handle and turns each operation on variables, metadata slots,
 * classes, filters, transactions and update polling into a call on nbVarLibNativeAPI with that
 * handle. Outgoing values pass through getEncodedValue, which picks the library's null encoding or
 * the value's own bytes in the native byte order. Incoming values are rebuilt by creating an empty
 * value with lib.makeNew and then either decoding the returned bytes into it or setting it to
 * null. Native status codes are mapped onto the declared exceptions or onto result records.
 * closeContext releases the handle and clears api and lib, so it must be the last call: afterwards
 * testIfValidContext returns false, and methods that reach api or lib throw NullPointerException.
 */
package com.obmenix.botzware.impl;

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
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarAccessContextHandle;
import com.obmenix.botzware.interfaces.nbVarClassInfo;
import com.obmenix.botzware.interfaces.nbVarContextInfo;
import com.obmenix.botzware.interfaces.nbVarEnumRec;
import com.obmenix.botzware.interfaces.nbVarGetRec;
import com.obmenix.botzware.interfaces.nbVarLibValueHistoryHandler;
import com.obmenix.botzware.interfaces.nbVarMetaDataEnumRec;
import com.obmenix.botzware.interfaces.nbVarMetaDataGetRec;
import com.obmenix.botzware.interfaces.nbVarPriv;
import com.obmenix.botzware.interfaces.nbVarUpdateRec;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueHistory;
import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarWaitUpdateRec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class nbVarAccessContextImpl implements nbVarAccessContext{
    /**
     * Native handle for this context. Zero means closed: closeContext sets it, and
     * testIfValidContext checks it before calling native code.
     */
    private long native_ctx;
    /**
     * Bridge to the native calls. It also supplies the null encoding and the byte order used by
     * every encode and decode in this class. It is null after closeContext.
     */
    private nbVarLibNativeAPI api;
    /**
     * Owning library. It creates empty values of a requested type through makeNew and supplies the
     * optional value-history handler.
     */
    private nbVarLibImpl lib;

    // package-private
    long getNativeCtx() {
        // Lets other classes in the package pass this context's raw handle to native calls. It
        // returns zero after closeContext.
        return native_ctx;
    }

    /**
     * Produces the bytes sent to native code for a value. A value reporting isVarNull uses the
     * shared null encoding whatever its type. Any other value encodes itself in the byte order the
     * native side reports. Every value passed in must implement nbVarValueEncode, or the cast
     * throws ClassCastException.
     */
    private byte[] getEncodedValue(nbVarValue v) {
        nbVarValueEncode val = (nbVarValueEncode) v;
        byte[] vbytes = null;
        if (v.isVarNull()) {
           vbytes = api.getNullEncoding();
        } else {
            vbytes = val.getEncodedValue(api.isBigEndian());
        }
        return vbytes;
    }
    
    // package-private
    nbVarAccessContextImpl(long context, nbVarLibImpl lib) {
        // Each context gets its own nbVarLibNativeAPI instance, and the handle passed in is
        // released only through closeContext.
        native_ctx=context;
        this.lib=lib;       // needed for type creation
        api = new nbVarLibNativeAPI();
    }

    // implement API
    @Override
    public void closeContext() {
        // Guarding on zero means a second close skips the native release, while api and lib are
        // cleared either way.
        if (native_ctx!=0) {
            api.nbVarLibAccessContextClose(native_ctx);
            native_ctx = 0;
        }
        api = null;
        lib = null;
    }

    /**
     * Native code is asked only while a handle is held. A native result of 0 means valid; any
     * other code, or a closed context, gives false.
     */
    @Override
    public boolean testIfValidContext() {
        if (native_ctx != 0) {
            int rc = api.nbVarLibAccessContextIsValid(native_ctx);
            if (rc == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Native code writes a name into namebuf, and the buffer's text is returned only for
     * NBVARUSER_OK. Bad credentials and refused access each throw with their own message. Any
     * other status throws a plain nbVarUserException.
     */
    @Override
    public String checkUserIDPassword(String userid, String pass, String clientid) throws nbVarUserException {
         StringBuffer namebuf = new StringBuffer();
         int st = api.nbVarLibCheckUserIDPassword(native_ctx,userid, pass, clientid,namebuf);
         switch (st) {
             case nbVarLibNativeAPI.NBVARUSER_OK:
                return namebuf.toString();
             case nbVarLibNativeAPI.NBVARUSER_BAD_UID_PWD:
                throw new nbVarUserException("Bad user-id or password");
             case nbVarLibNativeAPI.NBVARUSER_NO_ACCESS:
                throw new nbVarUserException("No access granted");
             default:
                throw new nbVarUserException();
         }
     }


    // this method will return the user-context for a particular userID
    public String restrictToUserContext(String userid) throws nbVarUserException {
        // Native code fills contextbuf. Any negative status throws. Zero or positive returns the
        // buffer's text, which is empty if nothing was written.
        StringBuffer contextbuf = new StringBuffer();
        int st = api.nbVarLibRestrictToUser(native_ctx,userid, contextbuf);
        if (st<0) {
            throw new nbVarUserException();
        }
        return contextbuf.toString();
    }

    /**
     * Only a native result greater than 1 counts as holding the privilege, so 0, 1 and negative
     * codes all give false.
     */
    @Override
    public boolean testForPrivContext(nbVarPriv priv) {
        int rc = api.nbVarLibTestForPriv(native_ctx, priv.getCode());
        if (rc > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the privilege-set text written by native code, or an empty string for any nonzero
     * status. A failure therefore looks the same as an empty set.
     */
    @Override
    public String getPrivSetContext() {
        StringBuffer displaybuf = new StringBuffer();
        int rc = api.nbVarLibGetPrivSet(native_ctx, displaybuf);
        if (rc == 0) {
            return displaybuf.toString();
        } else {
            return "";
        }
    }

    /**
     * Sends the encoded initial value with its type code and the flags. On success native code
     * writes the new variable's id into varidbuf, and that id is returned. A duplicate name throws
     * nbVarCreateException naming the variable. A privilege failure throws
     * nbVarAccessDeniedException. Any other code throws a bare nbVarCreateException.
     */
    @Override
    public String createVariable(String name, String className, int flags, nbVarValue val) throws nbVarCreateException,nbVarAccessDeniedException {
        byte[] vbytes = getEncodedValue(val);
        StringBuffer varidbuf = new StringBuffer();
        int rc = api.nbVarLibVariableCreate(native_ctx,name,className,val.getVarType().getCode(),flags,vbytes,varidbuf);
        switch (rc) {
            case nbVarLibNativeAPI.NBVARCREATE_OK:
                return varidbuf.toString();
            case nbVarLibNativeAPI.NBVARCREATE_EXISTS:
                throw new nbVarCreateException(name + " already exists");
            case nbVarLibNativeAPI.NBVARCREATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarCreateException();
        }
    }
    /**
     * Replaces a variable's value. The type code sent comes from the new value, so a type
     * differing from the stored one comes back from native code as NBVARUPDATE_TYPE_MISMATCH. Only
     * NBVARUPDATE_OK returns normally.
     */
    @Override
    public void updateVariable(String name, nbVarValue value) throws nbVarUpdateException,nbVarAccessDeniedException,nbVarTypeMismatchException {
        byte[] valbytes = getEncodedValue(value);
        int st = api.nbVarLibVariableUpdate(native_ctx,name,value.getVarType().getCode(),valbytes);
        switch(st) {
            case nbVarLibNativeAPI.NBVARUPDATE_OK:
                break;
            case nbVarLibNativeAPI.NBVARUPDATE_DOESNT_EXIST:
                throw new nbVarUpdateException(name + " does not exist");
            case nbVarLibNativeAPI.NBVARUPDATE_TYPE_MISMATCH:
                throw new nbVarTypeMismatchException();
            case nbVarLibNativeAPI.NBVARUPDATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarUpdateException();
        }
    }

    /**
     * Uses the same status mapping as updateVariable but calls the native merge-update. How the
     * new value combines with the stored one is decided on the native side.
     */
    public void mergeUpdateVariable(String name, nbVarValue value) throws nbVarUpdateException,nbVarAccessDeniedException,nbVarTypeMismatchException {
        byte[] valbytes = getEncodedValue(value);
        int st = api.nbVarLibVariableMergeUpdate(native_ctx,name,value.getVarType().getCode(),valbytes);
        switch(st) {
            case nbVarLibNativeAPI.NBVARUPDATE_OK:
                break;
            case nbVarLibNativeAPI.NBVARUPDATE_DOESNT_EXIST:
                throw new nbVarUpdateException(name + " does not exist");
            case nbVarLibNativeAPI.NBVARUPDATE_TYPE_MISMATCH:
                throw new nbVarTypeMismatchException();
            case nbVarLibNativeAPI.NBVARUPDATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarUpdateException();
        }
    }

    /**
     * Any non-negative native status counts as existing and any negative one as absent. No
     * exception is thrown.
     */
    public boolean testExistsVariable(String name) {
        int st = api.nbVarLibVariableExists(native_ctx,name);
        if (st>=0) return true;
        return false;
    }

    /**
     * Returns true only for a native status of exactly 0. The class id and strict flag are passed
     * through unchanged.
     */
    public boolean assertVariable(String name, String clsid, boolean strict) {
        int st = api.nbVarLibVariableAssert(native_ctx,name,clsid,strict);
        if (st==0) return true;
        return false;
    }

    /**
     * Reads a variable together with its type flags and class id. All three success codes are
     * handled alike: a value of the returned type code is made and filled according to
     * rslt.is_null, not according to which success code arrived. A decode failure becomes
     * nbVarGetException carrying the decoder's message. Any unlisted code is printed to standard
     * output, then a bare nbVarGetException is thrown.
     */
    @Override
    public nbVarGetRec getFullVariable(String name) throws nbVarGetException,nbVarAccessDeniedException {
        nbVarLibNativeAPI.getResult rslt = new nbVarLibNativeAPI.getResult();
        int st = api.nbVarLibVariableGet(native_ctx, name, rslt);
        switch (st) {
            case nbVarLibNativeAPI.NBVARGET_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            case nbVarLibNativeAPI.NBVARGET_OK_IS_NULL:
            case nbVarLibNativeAPI.NBVARGET_OK:
            case nbVarLibNativeAPI.NBVARGET_OK_CLASS_DEFAULT:
                nbVarValue val = lib.makeNew(nbVarValueType.findByCode(rslt.type));
                nbVarValueEncode encval = (nbVarValueEncode) val;
                try {
                    if (!rslt.is_null) {
                        encval.setUsingEncodedValue(rslt.value, api.isBigEndian());
                    } else {
                        val.setToNull();
                    }
                } catch (nbVarDecodingException err) {
                    throw new nbVarGetException("Read bad encoding - " + err);
                }
                return new nbVarGetRecImpl(name, val, rslt.typeflags, rslt.clsid);
            default:
                System.out.println("getFullVariable: rc=" + st);
                throw new nbVarGetException();
        }
    }
    /**
     * Convenience form of getFullVariable that drops the type flags and class id and returns only
     * the value.
     */
    @Override
    public nbVarValue getVariable(String name) throws nbVarGetException,nbVarAccessDeniedException {
        nbVarGetRec rslt = getFullVariable(name);
        return rslt.getVarValue();
    }

    /**
     * Any negative native status throws nbVarDeleteException; zero or positive returns normally.
     */
    @Override
    public void deleteVariable(String name) throws nbVarDeleteException,nbVarAccessDeniedException {
        int st = api.nbVarLibVariableDelete(native_ctx, name);
        if (st < 0) {
            throw new nbVarDeleteException();
        }
    }

    // inner class for enumerator
    private class varEnum implements Enumeration<nbVarEnumRec> {
        /**
         * Enumerates variables lazily, keeping one record of look-ahead. nxtrec is the record to
         * hand out next, and prev is the native cursor from the last enum call, starting at zero.
         * The walk ends when the native enum returns zero.
         */
        private nbVarEnumRecImpl nxtrec;
        private long prev;

        /**
         * Advances the cursor by one step using a fresh result object. A zero return clears
         * nxtrec; otherwise a record is built from the id, type code, flags and class id the call
         * filled in.
         */
        private void getnext() {
            nbVarLibNativeAPI.getResult rslt = new nbVarLibNativeAPI.getResult();
            prev = api.nbVarLibVariableEnum(native_ctx, prev, rslt);
            if (prev==0) {
                nxtrec = null;
            } else {
                nxtrec = new nbVarEnumRecImpl(rslt.varid,nbVarValueType.findByCode(rslt.type),rslt.typeflags,rslt.clsid);
            }
        }
        /**
         * Fetches the first record during construction, so hasMoreElements is already correct
         * before any nextElement call. For an empty set it is false at once.
         */
        private varEnum() {
            getnext();
        }

        public boolean hasMoreElements() {
            if (nxtrec != null) {
                return true;
            } else {
                return false;
            }
        }
        /**
         * Takes the prefetched record and fetches the next one before returning, so native calls
         * run one element ahead of the caller. Example with variables A and B: the constructor
         * loads A. The first call returns A after loading B. The second call returns B after the
         * native enum returns zero and clears nxtrec. A third call throws NoSuchElementException.
         */
        public nbVarEnumRec nextElement() throws NoSuchElementException {
            if (nxtrec == null) {
                throw new NoSuchElementException();
            }
            nbVarEnumRecImpl val = nxtrec;
            // A zero cursor means the walk is finished, so nxtrec is cleared without another
            // native call.
            if (prev == 0) {
                nxtrec = null;
            } else {
                getnext();
            }
            return val;
        }
    }

    /**
     * Each call starts a separate walk from cursor zero.
     */
    @Override
    public Enumeration<nbVarEnumRec> enumVariable() {
        return new varEnum();
    }
    
    /**
     * Eager form of the same cursor walk that collects only ids. One result object is reused
     * because only varid is read after each step. An empty array comes back when the first native
     * call returns zero.
     */
    public String[] enumVariableIDs() {
        ArrayList<String> rsltlst = new ArrayList<String>();
        long prev = 0;
        nbVarLibNativeAPI.getResult rslt = new nbVarLibNativeAPI.getResult();
        do {
            prev = api.nbVarLibVariableEnum(native_ctx,prev,rslt);
            if (prev!=0) {
                rsltlst.add(rslt.varid);
            }
        } while (prev!=0);
        return rsltlst.toArray(new String[rsltlst.size()]);
    }    

    // MetaData methods
    public void registerMetaDataSlot(String slotid, nbVarValueType type, nbVarPriv readpriv, nbVarPriv writepriv, boolean transient_flag) throws nbVarRegisterException,nbVarAccessDeniedException {
        // Registers a slot id with its value type, its read and write privileges and its transient
        // flag. Any negative native status throws nbVarRegisterException.
        int st = api.nbVarLibMetaDataSlotRegister(native_ctx,slotid,type.getCode(),readpriv.getCode(),writepriv.getCode(),transient_flag);
        if (st<0) {
            throw new nbVarRegisterException();
        }
    }

    /**
     * Writes one metadata slot on one variable. The does-not-exist message names the variable id.
     * Any code other than OK, DOESNT_EXIST and ACCESS_DENIED becomes a bare nbVarUpdateException.
     */
    @Override
    public void updateMetaDataSlot(String varid, String slotid, nbVarValue value) throws nbVarUpdateException,nbVarAccessDeniedException {
        byte[] valbytes = getEncodedValue(value);
        int rc = api.nbVarLibMetaDataSlotUpdate(native_ctx,varid,slotid,value.getVarType().getCode(),valbytes);
        switch(rc) {
            case nbVarLibNativeAPI.NBVARUPDATE_OK:
                break;
            case nbVarLibNativeAPI.NBVARUPDATE_DOESNT_EXIST:
                throw new nbVarUpdateException(varid + " does not exist");
            case nbVarLibNativeAPI.NBVARUPDATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarUpdateException();
        }
    }

    /**
     * Sets a slot's default for a class, addressed by class id rather than variable id, with the
     * same status mapping as updateMetaDataSlot. The does-not-exist message names the class id.
     */
    @Override
    public void setDefaultMetaDataSlot(String clsid, String slotid, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException {
        byte[] valbytes = getEncodedValue(value);
        int rc = api.nbVarLibMetaDataSlotSetDefault(native_ctx,clsid,slotid,value.getVarType().getCode(),valbytes);
        switch(rc) {
            case nbVarLibNativeAPI.NBVARUPDATE_OK:
                break;
            case nbVarLibNativeAPI.NBVARUPDATE_DOESNT_EXIST:
                throw new nbVarUpdateException(clsid + " does not exist");
            case nbVarLibNativeAPI.NBVARUPDATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarUpdateException();
        }
    }
    
    /**
     * Merge-updates a MetaData slot.
     */
    public void mergeUpdateMetaDataSlot(String varid, String slotid, nbVarValue value) throws nbVarUpdateException, nbVarAccessDeniedException, nbVarTypeMismatchException {
        // Calls the native merge variant of the slot update, using the same status mapping as
        // updateMetaDataSlot.
        byte[] valbytes = getEncodedValue(value);
        int rc = api.nbVarLibMetaDataSlotMergeUpdate(native_ctx,varid,slotid,value.getVarType().getCode(),valbytes);
        switch(rc) {
            case nbVarLibNativeAPI.NBVARUPDATE_OK:
                break;
            case nbVarLibNativeAPI.NBVARUPDATE_DOESNT_EXIST:
                throw new nbVarUpdateException(varid + " does not exist");
            case nbVarLibNativeAPI.NBVARUPDATE_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarUpdateException();
        }       
    }
    
    /**
     * Reads one slot and decodes it into a new value of the caller-supplied type, so the result
     * always has the requested type rather than one reported back. clsinfo is passed through to
     * native code, and the native is_cls_def flag is copied into the record. Null and
     * decode-failure handling match getFullVariable.
     */
    @Override
    public nbVarMetaDataGetRec getFullMetaDataSlot(String varid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException,nbVarAccessDeniedException {
        nbVarLibNativeAPI.getSlotResult rslt = new nbVarLibNativeAPI.getSlotResult();
        int rc = api.nbVarLibMetaDataSlotGet(native_ctx, varid, slotid, type.getCode(), clsinfo, rslt);
        switch(rc) {
            case nbVarLibNativeAPI.NBVARGET_OK:
            case nbVarLibNativeAPI.NBVARGET_OK_CLASS_DEFAULT:
            case nbVarLibNativeAPI.NBVARGET_OK_IS_NULL:
                nbVarValue val = lib.makeNew(type);
                nbVarValueEncode encval = (nbVarValueEncode) val;
                try {
                    if (!rslt.is_null) {
                        encval.setUsingEncodedValue(rslt.value,api.isBigEndian());
                    } else {
                        val.setToNull();
                    }
                } catch (nbVarDecodingException err) {
                    throw new nbVarGetException("Read bad encoding - " + err);
                }
                return new nbVarMetaDataGetRecImpl(varid,slotid,val,rslt.is_cls_def);
            case nbVarLibNativeAPI.NBVARGET_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarGetException();
        }
    }
    
    /**
     * Convenience form of getFullMetaDataSlot that returns only the slot value.
     */
    @Override
    public nbVarValue getMetaDataSlot(String varid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException,nbVarAccessDeniedException {
        nbVarMetaDataGetRec rslt = getFullMetaDataSlot(varid,slotid,type,clsinfo);
        return rslt.getSlotValue();
    }  
    
    /**
     * Reads a class's default slot value, addressed by class id. Decoding works as in
     * getFullMetaDataSlot, but only the bare value is returned, without the is_cls_def flag.
     */
    public nbVarValue getDefaultMetaDataSlot(String clsid, String slotid, nbVarValueType type, boolean clsinfo) throws nbVarGetException, nbVarAccessDeniedException {
        nbVarLibNativeAPI.getSlotResult rslt = new nbVarLibNativeAPI.getSlotResult();
        int rc = api.nbVarLibMetaDataSlotGetDefault(native_ctx, clsid, slotid, type.getCode(), clsinfo, rslt);
        switch(rc) {
            case nbVarLibNativeAPI.NBVARGET_OK:
            case nbVarLibNativeAPI.NBVARGET_OK_CLASS_DEFAULT:
            case nbVarLibNativeAPI.NBVARGET_OK_IS_NULL:
                nbVarValue val = lib.makeNew(type);
                nbVarValueEncode encval = (nbVarValueEncode) val;
                try {
                    if (!rslt.is_null) {
                        encval.setUsingEncodedValue(rslt.value,api.isBigEndian());
                    } else {
                        val.setToNull();
                    }
                } catch (nbVarDecodingException err) {
                    throw new nbVarGetException("Read bad encoding - " + err);
                }
                return val;
            case nbVarLibNativeAPI.NBVARGET_ACCESS_DENIED:
                throw new nbVarAccessDeniedException();
            default:
                throw new nbVarGetException();
        }
    }
    
    // inner class for enumerator
    private class slotEnum implements Enumeration<nbVarMetaDataEnumRec> {
        /**
         * Enumerates one variable's metadata slots. It collects every slot's raw result in the
         * constructor and decodes each entry only when it is taken. index points at the next entry
         * of rslt to hand out.
         */
        private String varid;
        private boolean clsinfo;
        private ArrayList<nbVarLibNativeAPI.getSlotResult> rslt;
        private int index;

        private slotEnum(String varid, boolean clsinfo) {
            this.varid = varid;
            this.clsinfo=clsinfo;
            rslt = new ArrayList<nbVarLibNativeAPI.getSlotResult>();
            index = 0;
            // This single native call fills rslt with every entry up front. The enumeration
            // therefore reflects the slots at the time it was created. If nothing is added,
            // hasMoreElements is false at once.
            api.nbVarLibMetaDataSlotEnumAllData(native_ctx, varid, clsinfo, rslt);
        }
        public boolean hasMoreElements() {
            if (rslt.size()>index) {
                return true;
            } else {
                return false;
            }
        }
        /**
         * index moves forward before decoding. A bad encoding therefore surfaces as
         * NoSuchElementException with the decoder's message, and the next call continues with the
         * following entry. Each value's type comes from that entry's own slottype code.
         */
        public nbVarMetaDataEnumRec nextElement() throws NoSuchElementException {
            if (rslt.size() <= index) {
                throw new NoSuchElementException();
            }
            nbVarLibNativeAPI.getSlotResult r = rslt.get(index);
            index = index + 1;
            nbVarValue val = lib.makeNew(nbVarValueType.findByCode(r.slottype));
            nbVarValueEncode encval = (nbVarValueEncode) val;
            try {
                if (!r.is_null) {
                    encval.setUsingEncodedValue(r.value, api.isBigEndian());
                } else {
                    val.setToNull();
                }
                
            } catch (nbVarDecodingException err) {
                throw new NoSuchElementException("Read bad encoding - " + err);
            }
            // The transient flag is true when masking slotflags with NBVAR_SLOTFLAG_TRANSIENT
            // leaves any bit set.
            return new nbVarMetaDataEnumRecImpl(r.varid, r.slotid, val, r.is_cls_def, ((r.slotflags&nbVarLibNativeAPI.NBVAR_SLOTFLAG_TRANSIENT)!=0));
        }
    }

    @Override
    public Enumeration<nbVarMetaDataEnumRec> enumMetaDataSlot(String varid, boolean clsinfo) throws nbVarGetException,nbVarAccessDeniedException {
        // The enumerator queries native code immediately, here, rather than on first access.
        return new slotEnum(varid,clsinfo);
    }

    // Update/Context methods
    public nbVarUpdateRec getNextUpdateContext(nbVarUpdateRec prev, int tfmask, int tfmatch) throws nbVarNextUpdateException {
        // Polls for the next change, narrowed by a type-flag mask and match value. A non-null prev
        // must be an nbVarUpdateRecImpl, or the cast throws ClassCastException. Its seconds and
        // milliseconds ticks tell native code where to continue. With a null prev both ticks are
        // sent as zero.
        long upd_sec = 0;
        int upd_msec = 0;
        nbVarUpdateRec.UpdateType typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_NOUPDATE;
        if (prev!=null) {
            nbVarUpdateRecImpl prevrec = (nbVarUpdateRecImpl) prev;
            upd_sec = prevrec.getUpdateTicks();
            upd_msec = prevrec.getUpdateMTicks();
        }
        nbVarLibNativeAPI.getNextUpdateResult rslt = new nbVarLibNativeAPI.getNextUpdateResult();
        int rc = api.nbVarLibAccessContextGetNextUpdate(native_ctx,upd_sec,upd_msec,tfmask,tfmatch,rslt);
        // Each native result code maps to the UpdateType of the same name. Any other code,
        // negatives included, throws nbVarNextUpdateException.
        switch(rc) {
            case nbVarLibNativeAPI.NBVARNEXTUPDATE_NOUPDATE:
                typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_NOUPDATE;
                break;
            case nbVarLibNativeAPI.NBVARNEXTUPDATE_UPDATE:
                typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_UPDATE;
                break;
            case nbVarLibNativeAPI.NBVARNEXTUPDATE_CREATE:
                typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_CREATE;
                break;
            case nbVarLibNativeAPI.NBVARNEXTUPDATE_DELETE:
                typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_DELETE;
                break;
            case nbVarLibNativeAPI.NBVARNEXTUPDATE_METAUPDATE:
                typ = nbVarUpdateRec.UpdateType.NBVARNEXTUPDATE_METAUPDATE;
                break;
            default:        // ERROR
                throw new nbVarNextUpdateException();            
        }
        nbVarValue val = null;
        // A value is decoded only when native code returned bytes. Otherwise the record carries no
        // value object at all, which differs from a value object that is set to null.
        if (rslt.value!=null) {
            val = lib.makeNew(nbVarValueType.findByCode(rslt.type));
            nbVarValueEncode encval = (nbVarValueEncode) val;
            try {
                if (!rslt.is_null) {
                    encval.setUsingEncodedValue(rslt.value, api.isBigEndian());
                } else {
                    val.setToNull();
                }
            } catch (nbVarDecodingException err) {
                throw new nbVarNextUpdateException("Read bad encoding - " + err);
            }
        }
        // The record stores update, current and now times as pairs of seconds and milliseconds.
        // Passing it back as prev continues the polling through its getUpdateTicks and
        // getUpdateMTicks.
        return new nbVarUpdateRecImpl(rslt.varid, val, rslt.typeflags,rslt.clsid, rslt.update_ts, rslt.update_mts, rslt.current_ts, rslt.current_mts, rslt.now_ts, rslt.now_mts, typ);
    }
    
    /**
     * Waits in native code using the waitfor argument. A negative status throws. Status 0 marks
     * the record true and any positive status marks it false. Unlike the update record, it takes
     * now_ts without a milliseconds part.
     */
    public nbVarWaitUpdateRec waitForUpdateContext(int waitfor) throws nbVarNextUpdateException {
        nbVarLibNativeAPI.waitForUpdateResult rslt = new nbVarLibNativeAPI.waitForUpdateResult();
        int status = api.nbVarLibAccessContextWaitForUpdate(native_ctx,waitfor,rslt);
        if (status < 0) {
            throw new nbVarNextUpdateException();
        }
        return new nbVarWaitUpdateRecImpl(rslt.update_ts, rslt.update_mts, rslt.current_ts, rslt.current_mts, rslt.now_ts, (status==0));
    }

    /**
     * Uses the same native info query as getInfoContext but wraps only ctx_handle. A negative
     * status throws nbVarContextException.
     */
    public nbVarAccessContextHandle getHandleContext() throws nbVarContextException {
        nbVarLibNativeAPI.getContextInfoResult rslt = new nbVarLibNativeAPI.getContextInfoResult();
        int status = api.nbVarLibAccessContextGetInfo(native_ctx, rslt);
        if (status < 0) {
            throw new nbVarContextException();
        }
        return new nbVarAccessContextHandleImpl(rslt.ctx_handle);
    }
    
    /**
     * The native clone returns a new handle, with zero meaning failure. The result is a handle
     * wrapper, not a new nbVarAccessContextImpl.
     */
    public nbVarAccessContextHandle cloneContext() throws nbVarContextException {
        long newhandle = api.nbVarLibAccessContextClone(native_ctx);
        if (newhandle==0) {
            throw new nbVarContextException();        
        }
        return new nbVarAccessContextHandleImpl(newhandle);
    }
    
    /**
     * handle must be an nbVarAccessContextHandleImpl, or the cast throws ClassCastException. A
     * zero return throws; otherwise the returned handle is wrapped. This object's native_ctx field
     * is left unchanged.
     */
    public nbVarAccessContextHandle switchContext(nbVarAccessContextHandle handle) throws nbVarContextException {
        nbVarAccessContextHandleImpl c = (nbVarAccessContextHandleImpl) handle;
        long newhandle = api.nbVarLibAccessSwitchContext(native_ctx, c.getNativeCtxHandle());
        if (newhandle==0) {
            throw new nbVarContextException();        
        }
        return new nbVarAccessContextHandleImpl(newhandle);
    }
    
    /**
     * Returns the context's time values, type-flag mask and value, class-id filter and handle from
     * one native query. A negative status throws.
     */
    public nbVarContextInfo getInfoContext() throws nbVarContextException {
        nbVarLibNativeAPI.getContextInfoResult rslt = new nbVarLibNativeAPI.getContextInfoResult();
        int status = api.nbVarLibAccessContextGetInfo(native_ctx, rslt);
        if (status < 0) {
            throw new nbVarContextException();
        }
        return new nbVarContextInfoImpl(rslt.current_ts,rslt.current_tv,rslt.typeflags_mask,rslt.typeflags_value,rslt.clsid_filter,rslt.ctx_handle);                
    }
    
    /**
     * Sets the time point, the mask, match and exclude flags, and the class id in one native call.
     * A negative status throws nbVarContextException.
     */
    public void setFiltersAndTimeContext(long current_ts, int tfmask, int tfmatch, int tfexclude, String clsid) throws nbVarContextException {
        int status;
        status = api.nbVarLibAccessContextSetByTime(native_ctx,current_ts,tfmask,tfmatch,tfexclude,clsid);
        if (status < 0) {
            throw new nbVarContextException();
        }        
    }
    
    /**
     * Filter-only form that sets the mask, the match value and the class-id filter without a time
     * point or exclude mask.
     */
    @Override
    public void setFiltersContext(int tfmask, int tfmatch, String clsidfilter) throws nbVarContextException {
        int status;
        status = api.nbVarLibAccessContextSetFilters(native_ctx, tfmask, tfmatch, clsidfilter);
        if (status < 0) {
            throw new nbVarContextException();
        }
    }
    
    /**
     * Adds a filter on a metadata slot value. The value is encoded the same way as in an update,
     * so a value set to null is sent using the null encoding.
     */
    public void addMetaDataSlotFilterContext(String slotID, nbVarValue slotValue) throws nbVarContextException {
        int res;
        byte[] valbytes = getEncodedValue(slotValue);
        res = api.nbVarLibAccessContextAddMetaFilter(native_ctx, slotID, slotValue.getVarType().getCode(), valbytes);
        if (res < 0) {
            throw new nbVarContextException();
        }
    }
    
    /**
     * Adds a class-id filter. Any negative native status throws nbVarContextException.
     */
    public void addClassFilterContext(String clsFilter) throws nbVarContextException {
        int res;
        res = api.nbVarLibAccessContextAddClassFilter(native_ctx, clsFilter);
        if (res < 0) {
            throw new nbVarContextException();
        }        
    }

    /**
     * Switches the context to floating mode in native code. A negative status throws.
     */
    public void setToFloatingContext() throws nbVarContextException {
        int res;
        res = api.nbVarLibAccessContextToFloat(native_ctx);
        if (res < 0) {
            throw new nbVarContextException();
        }        
    }
    
    /**
     * Each of the three transaction calls maps a negative native status to nbVarContextException
     * and otherwise returns normally. Any required ordering between start, commit and rollback is
     * enforced by native code.
     */
    public void startTransactionContext() throws nbVarContextException {
        int res;
        res = api.nbVarLibAccessContextStartTransaction(native_ctx);
        if (res < 0) {
            throw new nbVarContextException();
        }        
    
    }

    /**
     * Commits through native code; a negative status throws.
     */
    public void commitTransactionContext() throws nbVarContextException {
        int res;
        res = api.nbVarLibAccessContextCommitTransaction(native_ctx);
        if (res < 0) {
            throw new nbVarContextException();
        }
    }
    
    /**
     * Rolls back through native code; a negative status throws.
     */
    public void rollbackTransactionContext() throws nbVarContextException {
        int res;
        res = api.nbVarLibAccessContextRollbackTransaction(native_ctx);
        if (res < 0) {
            throw new nbVarContextException();
        }
    }
    
    /**
     * Registers a class under a parent with read and write privilege codes and flags. Any negative
     * status throws nbVarRegisterException.
     */
    public void registerClass(String name, String parent, nbVarPriv readpriv, nbVarPriv writepriv, int flags) throws nbVarRegisterException,nbVarAccessDeniedException {
        int rc = api.nbVarLibVariableClassRegister(native_ctx,name,parent,readpriv.getCode(),writepriv.getCode(),flags);
        if (rc<0) {
            throw new nbVarRegisterException();
        }
    }

    /**
     * Adds a typed on-delete slot to a named class. Any negative status throws
     * nbVarRegisterException.
     */
    public void addOnDeleteSlotToClass(String clsname, String slotname, nbVarValueType type) throws nbVarRegisterException,nbVarAccessDeniedException {
        int rc = api.nbVarLibAddClassOnDeleteSlot(native_ctx,clsname, slotname, type.getCode());
        if (rc<0) {
            throw new nbVarRegisterException();
        } 
    }
    
    /**
     * Privilege codes returned by native code are turned back into nbVarPriv values with
     * findByCode. A negative status throws nbVarRegisterException.
     */
    public nbVarClassInfo getInfoClass(String clsname) throws nbVarRegisterException {
        nbVarLibNativeAPI.getClassInfoResult rslt = new nbVarLibNativeAPI.getClassInfoResult();
        int rc = api.nbVarLibGetClassInfo(native_ctx,clsname,rslt);
        if (rc<0) {
            throw new nbVarRegisterException();
        }
        return new nbVarClassInfoImpl(rslt.clsid, rslt.parent_clsid, nbVarPriv.findByCode(rslt.readpriv), nbVarPriv.findByCode(rslt.writepriv), rslt.classpath);
    }
    
    /**
     * A null return from native code is the only failure signal and becomes nbVarGetException.
     */
    public String getGUIDVariable(String varid) throws nbVarGetException {
        String guid = api.nbVarLibGetGUID(native_ctx, varid);
        if (guid==null) throw new nbVarGetException();
        return guid;
    }
    
    /**
     * Adds a filter matching an encoded value of the value's own type. A negative status throws.
     */
    public void addValueMatchFilterContext(nbVarValue value) throws nbVarContextException {
        byte[] valbytes = getEncodedValue(value);
        int rc = api.nbVarLibAccessContextAddValueMatchFilter(native_ctx, value.getVarType().getCode(), valbytes);
        if (rc<0) {
            throw new nbVarContextException();
        }
    }

    /**
     * Same as addValueMatchFilterContext, but the match is applied to the named struct field.
     */
    public void addStructFieldValueMatchFilterContext(String fieldID, nbVarValue value) throws nbVarContextException {
        byte[] valbytes = getEncodedValue(value);
        int rc = api.nbVarLibAccessContextAddStructFieldValueMatchFilter(native_ctx, fieldID, value.getVarType().getCode(), valbytes);
        if (rc<0) {
            throw new nbVarContextException();
        }
    }

    /**
     * Adds a string-list match filter for the given type code and match string. A negative status
     * throws.
     */
    public void addStringListMatchFilter(nbVarValueType type, String matchString) throws nbVarContextException {
        int rc = api.nbVarLibAccessContextAddStringListMatchFilter(native_ctx,type.getCode(),matchString);
        if (rc<0) {
            throw new nbVarContextException();
        }
    }

    /**
     * Struct-field form of addStringListMatchFilter, naming the field to match.
     */
    public void addStructFieldStringListMatchFilter(String fieldID, nbVarValueType type, String matchString) throws nbVarContextException {
        int rc = api.nbVarLibAccessContextAddStructFieldStringListMatchFilter(native_ctx,fieldID,type.getCode(),matchString);
        if (rc<0) {
            throw new nbVarContextException();
        }
    }
    
    /**
     * Returns a variable's value history between two ages, both given in milliseconds before now.
     * A history handler registered on the library takes the whole request, receiving this context
     * and the original relative bounds.
     */
    public nbVarValueHistory getValueHistory(String varid, long updatesSince, long updatesBefore) throws nbVarGetException,nbVarAccessDeniedException {

        // delegate to handler if registered
        nbVarLibValueHistoryHandler handler = lib.getValueHistoryHandler();
        if (handler != null) {
            return handler.getValueHistory(lib,this,varid,updatesSince,updatesBefore);
        }
        
        // otherwise query the native history;
        // all time values are passed in as time in past relative to now
        long now = System.currentTimeMillis();
        // Converts relative ages to absolute epoch milliseconds and clamps negatives to zero.
        // Example: with now at 1,000,000, updatesSince of 60,000 gives 940,000 and updatesBefore
        // of 0 gives 1,000,000. An updatesSince of 2,000,000 clamps to 0.
        long updateAfterMsec = now - updatesSince;
        if (updateAfterMsec < 0) updateAfterMsec = 0;                // cant go past 1970
        long updateBeforeMsec = now - updatesBefore;     
        if (updateBeforeMsec < 0) updateBeforeMsec = 0;
        
        nbVarLibNativeAPI.getVariableHistoryResult rslt = new nbVarLibNativeAPI.getVariableHistoryResult();        
        int status = api.nbVarLibGetVariableHistory(native_ctx, varid, updateAfterMsec, updateBeforeMsec, rslt);
        switch (status) {
            // Status -2 throws nbVarAccessDeniedException. Status 0 builds the history from the
            // native result plus the original relative bounds. Any other status throws
            // nbVarGetException.
            case -2:   // Access Not Allowed
                throw new nbVarAccessDeniedException();
            case 0:
                return new nbVarValueHistoryImpl(rslt,varid,updatesSince,updatesBefore,lib);
            default:
                throw new nbVarGetException();
        }
    }
}
