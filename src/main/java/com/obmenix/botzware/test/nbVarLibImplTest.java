package com.obmenix.botzware.test;

import com.obmenix.botzware.exceptions.nbVarException;
import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.exceptions.nbVarUserException;
import com.obmenix.botzware.impl.nbVarLibImpl;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarEnumRec;
import com.obmenix.botzware.interfaces.nbVarGetRec;
import com.obmenix.botzware.interfaces.nbVarLib;
import com.obmenix.botzware.interfaces.nbVarMetaDataEnumRec;
import com.obmenix.botzware.interfaces.nbVarPriv;
import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarUInt64;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.math.BigInteger;
import java.util.Enumeration;

public class nbVarLibImplTest
{
    public static void main(String[] args){

        // Declared outside the try so the finally block can close whichever contexts were opened.
        nbVarAccessContext fixcontext = null;
        nbVarAccessContext floatcontext = null;
        nbVarAccessContext copycontext = null;

        nbVarLib lib = new nbVarLibImpl();

        /* If the lib will not be used with the default namespace, use setNamespaceID to set */
        if (args.length > 0) {
            System.out.println("Setting namespace to " + args[0]);
            lib.setNamespaceID(args[0]);
        }

        try {
            /* Create a floating context and fixed context */
            System.out.println("Create a floating context");
            floatcontext = lib.createFloatingContextCheckClsDef();
            System.out.println("Create a fixed context");
            fixcontext = lib.createFixedContext();
            System.out.println("Copy a floating context");
            // The copy is made from the fixed context.
            copycontext = lib.createCopyContext(fixcontext);

            /* The copy is valid */
            System.out.println("Copy is valid: " + copycontext.testIfValidContext());

            /* Close it */
            System.out.println("Close the copy of the fixed context");
            // The copy is closed before its validity is tested again, so the next line reports
            // validity after closing.
            copycontext.closeContext();

            /* Check validity again after closing */
            System.out.println("Copy is still valid: " + copycontext.testIfValidContext());

            /* Get rid of it */
            copycontext = null;

            // Caught locally so that a rejected user ID or password does not stop the rest of the
            // run.
            try{
                /* Check test user always present for testing */
                System.out.print("Check uid/pwd = testuser/<password>: ");
                System.out.println("privset=" + fixcontext.checkUserIDPassword("testuser", "<password>", ""));
            }
            catch (nbVarUserException urpex) {
                System.out.println("not valid");
            }

            /* Test for each priv in the floating context */
            for (nbVarPriv priv : nbVarPriv.values()) {
                // Tests every privilege defined by nbVarPriv.
                System.out.println("Priv " + priv + ": " + floatcontext.testForPrivContext(priv));
            }

            /* Show the privs for floating context */
            System.out.println("PrivSet: " + floatcontext.getPrivSetContext());

            /* Create a variable and set its value */
            System.out.println("Create test variable: test_* = \"test value\"");
            nbVarString vstring = lib.makeString("test value");

            /* Put the new variable into the "testcls" class and use the variable
                    name test_*, which will allocate a variable ID */
            String vname1 = floatcontext.createVariable("test_*", "testcls", 0, vstring);
            // The returned ID, not the "test_*" pattern, names this variable in all later calls.
            System.out.println("Created: id=" + vname1);

            /* Specify a default value for the slot testslot1 (class def) */
            floatcontext.setDefaultMetaDataSlot("testcls", "testslot1", lib.makeString("test"));

            /* Create a second variable with a longer name */
            System.out.println("Create test variable: test2xxxxxxxxxxxxxxxxx_* = \"test value\"");
            // Starts at 0 and is changed to 1234567890123456 before the second update.
            nbVarUInt64 vuint64 = lib.makeUInt64(new BigInteger("0"));

            /* Create another variable and value */
            String vname2 = floatcontext.createVariable("test2xxxxxxxxxxxxxxxxx_*", "testcls", 0, vuint64);
            System.out.println("Created: id=" + vname2);

            /* Create a meta data structure and put it onto the new variable */
            nbVarStruct vs = lib.makeStruct(null);
            vs.put("testbool",lib.makeBoolean(true));
            vs.put("testint",lib.makeInt32(12345));
            floatcontext.updateMetaDataSlot(vname2,"testslot",vs);

            /* Get the meta data struct back and print it out */
            nbVarValue vanyget = floatcontext.getMetaDataSlot(vname2, "testslot", nbVarValueType.NBVAR_TYPE_STRUCT,true);
            System.out.println("Test slot value: " + vanyget);

            /* See if a bad slot with no class definition fails - it should */
            try {
                vanyget = floatcontext.getMetaDataSlot(vname2, "testslotxxx", nbVarValueType.NBVAR_TYPE_STRUCT,true);
                System.out.println("Test slot value: " + vanyget);
            }
            catch (nbVarGetException e) {
                System.out.println("Bad Test slot value failed (correct)");
            }

            /* See if a valid standard NLS string slot works */
            vanyget = floatcontext.getMetaDataSlot(vname2, "nbLabel", nbVarValueType.NBVAR_TYPE_NLSSTRING,true);
            System.out.println("Test slot value: " + vanyget);

            /* See if a valid standard double slot works */
            vanyget = floatcontext.getMetaDataSlot(vname2, "nbMaxVal", nbVarValueType.NBVAR_TYPE_DOUBLE,true);
            System.out.println("Test slot value: " + vanyget);

            /* Get the test slot 1 value from the class def */
            vanyget = floatcontext.getMetaDataSlot(vname2, "testslot1", nbVarValueType.NBVAR_TYPE_STRING,true);
            System.out.println("testslot1 value (clsdef): " + vanyget);

            /* Update the meta data to override on this variable */
            floatcontext.updateMetaDataSlot(vname2, "testslot1", lib.makeString("test2"));

            /* Get the test slot 1 value - should be test2 */
            vanyget = floatcontext.getMetaDataSlot(vname2, "testslot1", nbVarValueType.NBVAR_TYPE_STRING,true);
            System.out.println("testslot1 value (not clsdef): " + vanyget);

            /* Update back to the default value from the class def */
            floatcontext.updateMetaDataSlot(vname2, "testslot1", lib.makeString("test"));

            /* Get the test slot 1 value - should be test */
            vanyget = floatcontext.getMetaDataSlot(vname2, "testslot1", nbVarValueType.NBVAR_TYPE_STRING,true);
            System.out.println("testslot1 value (back to clsdef): " + vanyget);

            // 0x780000000 is 32212254720, which is outside the 32-bit int range. This exercises
            // the full 64-bit path.
            long lvv = 0x780000000L;
            System.out.println("lvv value: " + lvv);

            /* Create an object of type Int64 and put it into meta data */
            nbVarValue vv1 = lib.makeInt64(lvv);
            System.out.println("vv1 value: " + vv1 + "(isnull=" + vv1.isVarNull() + ")");
            floatcontext.updateMetaDataSlot(vname2, "testi64", vv1);
            System.out.println("Did set");
            vanyget = floatcontext.getMetaDataSlot(vname2, "testi64", nbVarValueType.NBVAR_TYPE_INT64,true);
            System.out.println("testi64 value: " + vanyget);

            /* Read back the value */
            nbVarString vread = (nbVarString) floatcontext.getVariable(vname1);
            System.out.println("Read value: " + vname1 + "=" + vread.getValue());

            /* Update the value of the first variable */
            System.out.println("Update value to \"new value\"");
            // This changes only the local object. The stored variable changes at the
            // updateVariable call below.
            vstring.setValue("new value");

            /* Do update */
            floatcontext.updateVariable(vname1, vstring);

            /* Update the second variable */
            System.out.println("Update value to \"1234567890123456\"");
            vuint64.setValue(new BigInteger("1234567890123456"));
            floatcontext.updateVariable(vname2, vuint64);

            /* Get the full info for the string variable */
            nbVarGetRec vrec = floatcontext.getFullVariable(vname1);
            // vstring is replaced by the value read back.
            vstring = (nbVarString) vrec.getVarValue();
            System.out.println("Full read value: " + vname1 + "=" + vstring.getValue() + ", typeflags=" +
                    vrec.getVarTypeflags() + ", cls=" + vrec.getVarClassID());

            /* Get the full info for the uint64 variable */
            vrec = floatcontext.getFullVariable(vname2);
            vuint64 = (nbVarUInt64) vrec.getVarValue();
            System.out.println("Full read value: " + vname2 + "=" + vuint64.getValue() + ", typeflags=" +
                    vrec.getVarTypeflags() + ", cls=" + vrec.getVarClassID());

            /* Delete the string variable prep for enumeration test */
            System.out.println("Delete " + vname1);
            // Deleted before enumeration, so vname1 should no longer be listed.
            floatcontext.deleteVariable(vname1);

            /* Enum everything and check each slot value */
            System.out.println("Enum everything");
            // The filters apply to fixcontext, and the enumeration below runs through fixcontext,
            // not floatcontext.
            fixcontext.setFiltersContext(0, 0, "nbEnclosure");

            Enumeration<nbVarEnumRec> varenum1 = fixcontext.enumVariable();
            /* For each, enumerate the slots */
            while (varenum1.hasMoreElements()) {
                nbVarEnumRec evrec = varenum1.nextElement();
                // The results here and in the loop below are discarded. The calls only check that
                // each read succeeds.
                fixcontext.getFullVariable(evrec.getVarID());

                Enumeration<nbVarMetaDataEnumRec> slotenum1 = fixcontext.enumMetaDataSlot(evrec.getVarID(), true);
                /* For each, get the value */
                while (slotenum1.hasMoreElements()) {
                    nbVarMetaDataEnumRec esrec = slotenum1.nextElement();
                    // Null records are skipped.
                    if (esrec != null) {
                        esrec.getSlotValue();
                        fixcontext.getFullMetaDataSlot(evrec.getVarID(), esrec.getSlotID(),
                                esrec.getSlotType(), true);
                    }
                }
            }
        }
        catch (nbVarException urpex) {
            System.out.println(urpex);
        }
        finally{
            // Each context is closed only if it was opened and not already cleared.
            if (floatcontext != null){
                floatcontext.closeContext();
                floatcontext = null;
            }

            if (fixcontext != null){
                fixcontext.closeContext();
                fixcontext = null;
            }

            if (copycontext != null){
                copycontext.closeContext();
                copycontext = null;
            }
        }
    }

}
