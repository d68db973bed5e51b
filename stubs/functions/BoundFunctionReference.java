// Stand-in for a Kotlin bound function reference (a kotlin.jvm.internal.FunctionReferenceImpl subclass that the compiler
// writes): a Function1 whose invoke calls the named method, found by its JVM signature, on the bound receiver.
package functions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

public final class BoundFunctionReference implements Function1 {
    private final Object receiver;
    private final Method method;

    /** Arity and flags describe the reference; the last two arguments are R8's merged-class selectors. */
    public BoundFunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int kind) {
        this.receiver = receiver;
        // Looked up by reflection, so a wrong name or signature fails here at run time rather than
        // at compile time.
        this.method = find(owner, name, signature);
    }

    private static Method find(Class<?> owner, String name, String signature) {
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            for (Method candidate : type.getDeclaredMethods()) {
                if (candidate.getName().equals(name) && signature.equals(name + descriptor(candidate))) {
                    candidate.setAccessible(true);
                    return candidate;
                }
            }
        }
        throw new IllegalArgumentException("no method " + signature + " in " + owner.getName());
    }

    private static String descriptor(Method method) {
        StringBuilder text = new StringBuilder("(");
        for (Class<?> parameter : method.getParameterTypes()) text.append(descriptor(parameter));
        return text.append(')').append(descriptor(method.getReturnType())).toString();
    }

    private static String descriptor(Class<?> type) {
        if (type.isArray()) return "[" + descriptor(type.getComponentType());
        if (type == void.class) return "V";
        if (type == int.class) return "I";
        if (type == long.class) return "J";
        if (type == boolean.class) return "Z";
        if (type == byte.class) return "B";
        if (type == char.class) return "C";
        if (type == short.class) return "S";
        if (type == float.class) return "F";
        if (type == double.class) return "D";
        return "L" + type.getName().replace('.', '/') + ";";
    }

    @Override
    public Object invoke(Object value) {
        try {
            Object result = method.invoke(receiver, value);
            return method.getReturnType() == void.class ? kotlin.Unit.INSTANCE : result;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            // Checked exceptions come out wrapped in RuntimeException, unlike a compiler-written
            // reference, which lets them pass unchanged.
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
