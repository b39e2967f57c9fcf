/*
 * Stand-in for the MLPI JNI library "mlpijava", which cannot be had here. It holds no logic of its
 * own: JNI_OnLoad asks com.soldalor.mlpi.Target.natives() for every native method of the package
 * that the simulated target serves, and binds each, through one libffi closure and RegisterNatives,
 * to the static Java method "R m(X self, P...)" of the stand-in class XTarget. A native that the
 * stand-in does not serve stays unbound. The target serves one call at a time: each call holds the
 * monitor of the class Target, which a sleeping call lets go meanwhile. Built by Maven with gcc and
 * -lffi (x86-64 and arm64).
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ARGS 64

typedef struct
{
    jclass target;
    jmethodID method;
    char ret;
    int argc;
    char args[MAX_ARGS];
    ffi_type *types[MAX_ARGS + 2];
    ffi_cif cif;
} Binding;

static jclass lock; /* com.soldalor.mlpi.Target */

static ffi_type *ffiType(char c)
{
    switch (c)
    {
    case 'Z': return &ffi_type_uint8;
    case 'B': return &ffi_type_sint8;
    case 'C': return &ffi_type_uint16;
    case 'S': return &ffi_type_sint16;
    case 'I': return &ffi_type_sint32;
    case 'J': return &ffi_type_sint64;
    case 'F': return &ffi_type_float;
    case 'D': return &ffi_type_double;
    case 'V': return &ffi_type_void;
    default: return &ffi_type_pointer;
    }
}

/* One letter per parameter and one for the result; arrays and objects become 'L'. */
static int parse(const char *desc, Binding *b)
{
    const char *p = desc + 1;
    b->argc = 0;
    while (*p != ')')
    {
        char c = *p;
        while (*p == '[') p++;
        if (*p == 'L') p = strchr(p, ';');
        p++;
        if (b->argc == MAX_ARGS) return -1;
        b->args[b->argc++] = (c == '[') ? 'L' : c;
    }
    b->ret = (p[1] == '[') ? 'L' : p[1];
    return 0;
}

/* The closure body: hands self and the arguments to the static Java method, returns its result. */
static void call(ffi_cif *cif, void *ret, void **args, void *data)
{
    Binding *b = data;
    JNIEnv *env = *(JNIEnv **)args[0];
    jvalue v[MAX_ARGS + 1];
    v[0].l = *(jobject *)args[1];
    for (int i = 0; i < b->argc; i++)
    {
        void *a = args[i + 2];
        switch (b->args[i])
        {
        case 'Z': v[i + 1].z = *(jboolean *)a; break;
        case 'B': v[i + 1].b = *(jbyte *)a; break;
        case 'C': v[i + 1].c = *(jchar *)a; break;
        case 'S': v[i + 1].s = *(jshort *)a; break;
        case 'I': v[i + 1].i = *(jint *)a; break;
        case 'J': v[i + 1].j = *(jlong *)a; break;
        case 'F': v[i + 1].f = *(jfloat *)a; break;
        case 'D': v[i + 1].d = *(jdouble *)a; break;
        default: v[i + 1].l = *(jobject *)a; break;
        }
    }
    (*env)->MonitorEnter(env, lock);
    switch (b->ret)
    {
    case 'V': (*env)->CallStaticVoidMethodA(env, b->target, b->method, v); break;
    case 'Z': *(ffi_arg *)ret = (*env)->CallStaticBooleanMethodA(env, b->target, b->method, v); break;
    case 'B': *(ffi_sarg *)ret = (*env)->CallStaticByteMethodA(env, b->target, b->method, v); break;
    case 'C': *(ffi_arg *)ret = (*env)->CallStaticCharMethodA(env, b->target, b->method, v); break;
    case 'S': *(ffi_sarg *)ret = (*env)->CallStaticShortMethodA(env, b->target, b->method, v); break;
    case 'I': *(ffi_sarg *)ret = (*env)->CallStaticIntMethodA(env, b->target, b->method, v); break;
    case 'J': *(jlong *)ret = (*env)->CallStaticLongMethodA(env, b->target, b->method, v); break;
    case 'F': *(jfloat *)ret = (*env)->CallStaticFloatMethodA(env, b->target, b->method, v); break;
    case 'D': *(jdouble *)ret = (*env)->CallStaticDoubleMethodA(env, b->target, b->method, v); break;
    default: *(jobject *)ret = (*env)->CallStaticObjectMethodA(env, b->target, b->method, v); break;
    }
    (*env)->MonitorExit(env, lock);
}

/* Binds one native: entry[0] owner class, [1] name, [2] descriptor, [3] stand-in class, [4] its descriptor. */
static int bind(JNIEnv *env, const char *entry[5])
{
    Binding *b = calloc(1, sizeof(Binding));
    void *code;
    ffi_closure *closure;
    jclass owner = (*env)->FindClass(env, entry[0]);
    jclass target = (*env)->FindClass(env, entry[3]);
    if (b == NULL || owner == NULL || target == NULL || parse(entry[2], b) != 0) return -1;
    b->target = (*env)->NewGlobalRef(env, target);
    b->method = (*env)->GetStaticMethodID(env, target, entry[1], entry[4]);
    if (b->method == NULL) return -1;
    b->types[0] = b->types[1] = &ffi_type_pointer;
    for (int i = 0; i < b->argc; i++) b->types[i + 2] = ffiType(b->args[i]);
    if (ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, b->argc + 2, ffiType(b->ret), b->types) != FFI_OK) return -1;
    closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
    if (closure == NULL || ffi_prep_closure_loc(closure, &b->cif, call, b, code) != FFI_OK) return -1;
    JNINativeMethod method = { (char *)entry[1], (char *)entry[2], code };
    int result = (*env)->RegisterNatives(env, owner, &method, 1);
    (*env)->DeleteLocalRef(env, owner);
    (*env)->DeleteLocalRef(env, target);
    return result;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
    jclass standIn = (*env)->FindClass(env, "com/soldalor/mlpi/Target");
    if (standIn == NULL) return JNI_ERR;
    lock = (*env)->NewGlobalRef(env, standIn);
    jmethodID natives = (*env)->GetStaticMethodID(env, standIn, "natives", "()[Ljava/lang/String;");
    if (natives == NULL) return JNI_ERR;
    jobjectArray list = (*env)->CallStaticObjectMethod(env, standIn, natives);
    if ((*env)->ExceptionCheck(env) || list == NULL) return JNI_ERR;
    jsize count = (*env)->GetArrayLength(env, list);
    for (jsize i = 0; i + 5 <= count; i += 5)
    {
        jstring strings[5];
        const char *entry[5];
        for (int k = 0; k < 5; k++)
        {
            strings[k] = (*env)->GetObjectArrayElement(env, list, i + k);
            entry[k] = (*env)->GetStringUTFChars(env, strings[k], NULL);
        }
        int failed = bind(env, entry);
        for (int k = 0; k < 5; k++)
        {
            (*env)->ReleaseStringUTFChars(env, strings[k], entry[k]);
            (*env)->DeleteLocalRef(env, strings[k]);
        }
        if (failed) return JNI_ERR;
    }
    return JNI_VERSION_1_8;
}
