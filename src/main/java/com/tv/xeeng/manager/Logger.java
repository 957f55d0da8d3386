/*
 * Logger is a process-wide singleton reached through getInstance. info, warn and error each turn
 * the source into a tag: a String is used as given, and any other object gives its class's simple
 * name. The message goes to android.util.Log only when BuildConfig.DEBUG is set or that tag has
 * been registered.
 */
package com.tv.xeeng.manager;

import android.util.Log;

import com.prinonex.BuildConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Debug log. The source is an object or a class name; debug builds log every source, release
 * builds only the classes registered with registerLogForClass.
 */
public class Logger {
    private static Logger instance;

    private Set<String> mRegisteredClasses = new HashSet<String>();

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public boolean isEnable() {
        return BuildConfig.DEBUG;
    }

    public void registerLogForClass(String className) {
        mRegisteredClasses.add(className);
    }

    public void info(Object source, String message) {
        if (isLogged(source)) {
            Log.i(tag(source), message);
        }
    }

    public void warn(Object source, String message) {
        if (isLogged(source)) {
            Log.w(tag(source), message);
        }
    }

    public void error(Object source, String message) {
        if (isLogged(source)) {
            Log.e(tag(source), message);
        }
    }

    private boolean isLogged(Object source) {
        // A registered tag only matters when DEBUG is false; e.g. after
        // registerLogForClass("SoundManager"), warnings passed with that string as source still
        // reach Log in a release build.
        return isEnable() || mRegisteredClasses.contains(tag(source));
    }

    private static String tag(Object source) {
        // Strings and objects meet here, so the same class can log either way; a null source
        // reaches getClass and throws NullPointerException.
        return source instanceof String ? (String) source : source.getClass().getSimpleName();
    }
}
