package com.telvalia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the logic engine (the host, not rebuilt here): it creates a plug-in by class name
 * and calls one of its methods with JSON objects and arrays, strings and numbers, as the host does.
 * <pre>PluginRunner &lt;class&gt;[ctor args as JSON array] &lt;method&gt; [args...]</pre>
 * It prints what the method returns (nothing for void). The system property login.user (a JSON object)
 * is the logged-in user the host keeps for the calling thread (ThreadResource.LoginUser).
 */
public class PluginRunner {

    public static void main(String[] args) throws Exception {
        String spec = args[0];
        int bracket = spec.indexOf('[');
        Class<?> type = Class.forName(bracket < 0 ? spec : spec.substring(0, bracket));
        Object[] ctorArgs = bracket < 0 ? new Object[0] : new JSONArray(spec.substring(bracket)).toList().toArray();
        Object[] callArgs = new Object[args.length - 2];
        for (int i = 2; i < args.length; i++) {
            callArgs[i - 2] = value(args[i]);
        }
        Method method = null;
        Object[] converted = null;
        int best = -1;
        for (Method m : type.getMethods()) {
            Object[] c = m.getName().equals(args[1]) ? fit(m, callArgs) : null;
            int s = c == null ? -1 : score(m, callArgs);
            if (s > best) {
                method = m;
                converted = c;
                best = s;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(type.getName() + "." + args[1] + " taking " + callArgs.length + " argument(s)");
        }
        Object target = Modifier.isStatic(method.getModifiers()) ? null : create(type, ctorArgs);
        // the host puts the request's logged-in user on the calling thread (ThreadTool.getUserInfo reads it)
        String user = System.getProperty("login.user");
        if (user != null) {
            ThreadResource.LoginUser.set(new JSONObject(user));
        }
        Object result = method.invoke(target, converted);
        if (method.getReturnType() != void.class) {
            System.out.println(result);
        }
        // the host's JVM goes on after a call: give what the plug-in sends in the background (Kafka) a moment
        Thread.sleep(1000);
    }

    /** A command-line argument as the host would hand it on: JSON, a literal, a quoted string or the text itself. */
    static Object value(String arg) {
        if (arg.startsWith("{")) {
            return new JSONObject(arg);
        }
        if (arg.startsWith("[")) {
            return new JSONArray(arg);
        }
        if (arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"")) {
            return arg.substring(1, arg.length() - 1);
        }
        Object v = JSONObject.stringToValue(arg);
        return v == JSONObject.NULL ? null : v;
    }

    private static Object create(Class<?> type, Object[] args) throws Exception {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            Object[] converted = fit(c, args);
            if (converted != null) {
                c.setAccessible(true);
                return c.newInstance(converted);
            }
        }
        throw new NoSuchMethodException(type.getName() + " constructor taking " + args.length + " argument(s)");
    }

    /** The arguments converted to the parameter types, or null when they don't fit. */
    private static Object[] fit(Executable e, Object[] args) {
        Class<?>[] types = e.getParameterTypes();
        if (types.length != args.length) {
            return null;
        }
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            try {
                out[i] = convert(args[i], types[i]);
            } catch (Exception ex) {
                return null;
            }
        }
        return out;
    }

    /** How closely the arguments match: exact instances rank above conversions. */
    private static int score(Executable e, Object[] args) {
        int s = 0;
        for (int i = 0; i < args.length; i++) {
            Class<?> t = e.getParameterTypes()[i];
            s += args[i] != null && (t.isInstance(args[i]) || wrap(t).isInstance(args[i])) && t != Object.class ? 2 : 1;
        }
        return s;
    }

    private static Object convert(Object v, Class<?> t) throws Exception {
        if (v == null) {
            if (t.isPrimitive()) {
                throw new IllegalArgumentException();
            }
            return null;
        }
        if (wrap(t).isInstance(v)) {
            return v;
        }
        if (t == String.class) {
            return String.valueOf(v);
        }
        if (v instanceof Number) {
            BigDecimal n = new BigDecimal(v.toString());
            if (t == int.class || t == Integer.class) {
                return n.intValueExact();
            } else if (t == long.class || t == Long.class) {
                return n.longValueExact();
            } else if (t == double.class || t == Double.class) {
                return n.doubleValue();
            } else if (t == BigDecimal.class) {
                return n;
            }
        }
        if (v instanceof JSONArray && t == String[].class) {
            JSONArray a = (JSONArray) v;
            String[] s = new String[a.length()];
            for (int i = 0; i < s.length; i++) {
                s[i] = String.valueOf(a.get(i));
            }
            return s;
        }
        if (v instanceof String) {
            Object o = Class.forName((String) v).getDeclaredConstructor().newInstance();
            if (t.isInstance(o)) {
                return o;
            }
        }
        throw new IllegalArgumentException(v + " does not fit " + t.getName());
    }

    private static Class<?> wrap(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        return t == int.class ? Integer.class : t == long.class ? Long.class : t == double.class ? Double.class
                : t == boolean.class ? Boolean.class : t == float.class ? Float.class : t;
    }
}
