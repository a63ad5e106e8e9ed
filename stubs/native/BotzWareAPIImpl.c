/* Stand-in for the appliance's native library BotzWareAPIImpl (libBotzWareAPIImpl.so).
   This is not the product: each native method of nbVarLibNativeAPI is a thin entry
   point that hands the call on to the static method of the same name in
   com.obmenix.botzware.impl.nbVarLibStandIn (stubs/java), which keeps the store. */
#include <jni.h>

static jclass standin;
static jmethodID finder;

JNIEXPORT void JNICALL Java_com_obmenix_botzware_impl_nbVarLibNativeAPI_initJNI_1IDs(JNIEnv *env, jclass api)
{
  standin = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/obmenix/botzware/impl/nbVarLibStandIn"));
  finder = (*env)->GetStaticMethodID(env, standin, "method", "(Ljava/lang/String;)Ljava/lang/reflect/Method;");
}

static jmethodID method(JNIEnv *env, const char *name)
{
  jobject m = (*env)->CallStaticObjectMethod(env, standin, finder, (*env)->NewStringUTF(env, name));
  return (*env)->FromReflectedMethod(env, m);
}

#define ARGS JNIEnv *env, jobject self
#define PASS(type, Kind, name, params, ...) \
  JNIEXPORT type JNICALL Java_com_obmenix_botzware_impl_nbVarLibNativeAPI_##name params \
  { \
    static jmethodID id; \
    if (!id) id = method(env, #name); \
    return (*env)->CallStatic##Kind##Method(env, standin, id, ##__VA_ARGS__); \
  }

PASS(jlong, Long, nbVarLibAccessContextCreate, (ARGS, jint f), f)
PASS(jlong, Long, nbVarLibAccessContextCreateInNS, (ARGS, jint f, jstring ns), f, ns)
PASS(jlong, Long, nbVarLibAccessContextCopy, (ARGS, jlong c), c)
PASS(jlong, Long, nbVarLibAccessContextCopyByHandle, (ARGS, jlong h), h)
PASS(jint, Int, nbVarLibAccessContextClose, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibAccessContextIsValid, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibCheckUserIDPassword, (ARGS, jlong c, jstring u, jstring p, jstring h, jobject o), c, u, p, h, o)
PASS(jint, Int, nbVarLibRestrictToUser, (ARGS, jlong c, jstring u, jobject o), c, u, o)
PASS(jint, Int, nbVarLibTestForPriv, (ARGS, jlong c, jint p), c, p)
PASS(jint, Int, nbVarLibGetPrivSet, (ARGS, jlong c, jobject o), c, o)
PASS(jint, Int, nbVarLibVariableCreate, (ARGS, jlong c, jstring v, jstring k, jint t, jint tf, jbyteArray b, jobject o),
     c, v, k, t, tf, b, o)
PASS(jint, Int, nbVarLibVariableUpdate, (ARGS, jlong c, jstring v, jint t, jbyteArray b), c, v, t, b)
PASS(jint, Int, nbVarLibVariableMergeUpdate, (ARGS, jlong c, jstring v, jint t, jbyteArray b), c, v, t, b)
PASS(jint, Int, nbVarLibVariableExists, (ARGS, jlong c, jstring v), c, v)
PASS(jint, Int, nbVarLibVariableAssert, (ARGS, jlong c, jstring v, jstring k, jboolean s), c, v, k, s)
PASS(jint, Int, nbVarLibVariableGet, (ARGS, jlong c, jstring v, jobject r), c, v, r)
PASS(jint, Int, nbVarLibVariableDelete, (ARGS, jlong c, jstring v), c, v)
PASS(jlong, Long, nbVarLibVariableEnum, (ARGS, jlong c, jlong h, jobject r), c, h, r)
PASS(jint, Int, nbVarLibMetaDataSlotRegister, (ARGS, jlong c, jstring s, jint t, jint rp, jint cp, jboolean tr),
     c, s, t, rp, cp, tr)
PASS(jint, Int, nbVarLibMetaDataSlotUpdate, (ARGS, jlong c, jstring v, jstring s, jint t, jbyteArray b), c, v, s, t, b)
PASS(jint, Int, nbVarLibMetaDataSlotMergeUpdate, (ARGS, jlong c, jstring v, jstring s, jint t, jbyteArray b),
     c, v, s, t, b)
PASS(jint, Int, nbVarLibMetaDataSlotSetDefault, (ARGS, jlong c, jstring k, jstring s, jint t, jbyteArray b),
     c, k, s, t, b)
PASS(jint, Int, nbVarLibMetaDataSlotGet, (ARGS, jlong c, jstring v, jstring s, jint t, jboolean u, jobject r),
     c, v, s, t, u, r)
PASS(jint, Int, nbVarLibMetaDataSlotGetDefault, (ARGS, jlong c, jstring k, jstring s, jint t, jboolean u, jobject r),
     c, k, s, t, u, r)
PASS(jint, Int, nbVarLibMetaDataSlotEnumAllData, (ARGS, jlong c, jstring v, jboolean u, jobject l), c, v, u, l)
PASS(jint, Int, nbVarLibAccessContextGetNextUpdate, (ARGS, jlong c, jlong ts, jint a, jint b, jint d, jobject r),
     c, ts, a, b, d, r)
PASS(jint, Int, nbVarLibAccessContextWaitForUpdate, (ARGS, jlong c, jint t, jobject r), c, t, r)
PASS(jlong, Long, nbVarLibAccessContextClone, (ARGS, jlong c), c)
PASS(jlong, Long, nbVarLibAccessSwitchContext, (ARGS, jlong c, jlong h), c, h)
PASS(jint, Int, nbVarLibAccessContextGetInfo, (ARGS, jlong c, jobject r), c, r)
PASS(jint, Int, nbVarLibAccessContextSetByTime, (ARGS, jlong c, jlong ts, jint a, jint b, jint d, jstring k),
     c, ts, a, b, d, k)
PASS(jint, Int, nbVarLibAccessContextSetFilters, (ARGS, jlong c, jint m, jint v, jstring k), c, m, v, k)
PASS(jint, Int, nbVarLibAccessContextAddMetaFilter, (ARGS, jlong c, jstring s, jint t, jbyteArray b), c, s, t, b)
PASS(jint, Int, nbVarLibAccessContextAddClassFilter, (ARGS, jlong c, jstring k), c, k)
PASS(jint, Int, nbVarLibAccessContextFree, (ARGS, jlong c, jlong h), c, h)
PASS(jint, Int, nbVarLibAccessContextToFloat, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibAccessContextStartTransaction, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibAccessContextCommitTransaction, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibAccessContextRollbackTransaction, (ARGS, jlong c), c)
PASS(jint, Int, nbVarLibVariableClassRegister, (ARGS, jlong c, jstring k, jstring p, jint r, jint w, jint f),
     c, k, p, r, w, f)
PASS(jint, Int, nbVarLibAddClassOnDeleteSlot, (ARGS, jlong c, jstring k, jstring s, jint x), c, k, s, x)
PASS(jint, Int, nbVarLibGetClassInfo, (ARGS, jlong c, jstring k, jobject r), c, k, r)
PASS(jstring, Object, nbVarLibGetGUID, (ARGS, jlong c, jstring v), c, v)
PASS(jint, Int, nbVarLibGetVariableHistory, (ARGS, jlong c, jstring v, jlong lo, jlong hi, jobject r), c, v, lo, hi, r)
PASS(jint, Int, nbVarLibAccessContextAddValueMatchFilter, (ARGS, jlong c, jint t, jbyteArray b), c, t, b)
PASS(jint, Int, nbVarLibAccessContextAddStructFieldValueMatchFilter, (ARGS, jlong c, jstring f, jint t, jbyteArray b),
     c, f, t, b)
PASS(jint, Int, nbVarLibAccessContextAddStringListMatchFilter, (ARGS, jlong c, jint op, jstring p), c, op, p)
PASS(jint, Int, nbVarLibAccessContextAddStructFieldStringListMatchFilter, (ARGS, jlong c, jstring f, jint op, jstring p),
     c, f, op, p)
PASS(jboolean, Boolean, getBigEndian, (ARGS))
PASS(jbyteArray, Object, getNullEncodingNative, (ARGS))

JNIEXPORT void JNICALL Java_com_obmenix_botzware_impl_nbVarLibNativeAPI_nbVarLibDisableHistory(ARGS, jlong c)
{
  static jmethodID id;
  if (!id) id = method(env, "nbVarLibDisableHistory");
  (*env)->CallStaticVoidMethod(env, standin, id, c);
}
