/*
 * Stand-in for the Umeng analytics agent (outside code, not available here). It sends nothing;
 * it only counts, per activity class name, the pauses a(Context) and resumes b(Context) it is told of.
 */
package com.umeng.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class f {

    /** pauses and resumes seen, by the context's class name */
    public static final Map<String, Integer> pauses = new HashMap<String, Integer>();
    public static final Map<String, Integer> resumes = new HashMap<String, Integer>();

    /** called from onPause */
    public static synchronized void a(Context context) {
        count(pauses, context);
    }

    /** called from onResume */
    public static synchronized void b(Context context) {
        count(resumes, context);
    }

    private static void count(Map<String, Integer> counts, Context context) {
        String name = context.getClass().getName();
        Integer n = counts.get(name);
        counts.put(name, n == null ? 1 : n + 1);
    }
}
