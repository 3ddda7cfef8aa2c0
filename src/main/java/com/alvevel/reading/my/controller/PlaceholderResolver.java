/*
 * Singleton store of string variables used to fill ${key} placeholders. addVariables merges values
 * into the shared map and tells each registered ResolverDelegate which keys were given. resolve
 * replaces placeholders in a string and fails as a whole if any placeholder lacks a non-empty
 * value.
 */
package com.alvevel.reading.my.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderResolver {

    public HashMap variables;

    /**
     * Iteration works on a snapshot, so a delegate can be added or removed during notification
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList listeners;

    private PlaceholderResolver(){
        variables = new HashMap();
        listeners = new CopyOnWriteArrayList();
    }

    private static class ResolverHolder{
        private static final PlaceholderResolver INSTANCE = new PlaceholderResolver();

        static PlaceholderResolver getInstance() {
            return INSTANCE;
        }
    }

    public static PlaceholderResolver getInstance() {
        return ResolverHolder.getInstance();
    }

    /**
     * Fields are package-private and read directly by MeTabIcon in the same package.
     */
    public static class ResolveResult{
        String value;
        boolean resolved;

        public ResolveResult(String value, boolean resolved) {
            this.value = value;
            this.resolved = resolved;
        }
    }

    /**
     * Told the keys whose values were just added.
     */
    public interface ResolverDelegate {
        void onResolverVariableChanged(ArrayList keys);
    }

    private void notifyListeners(ArrayList keys){
        Iterator iter = listeners.iterator();
        while (iter.hasNext()){
            ((ResolverDelegate)iter.next()).onResolverVariableChanged(keys);
        }
    }

    /**
     * Existing keys are overwritten, and every given key is reported, even one whose value did not
     * change.
     */
    public void addVariables(HashMap params){
        variables.putAll(params);
        ArrayList keys = new ArrayList(params.keySet());
        notifyListeners(keys);
    }

    // replaces every ${key} with its value; fails if any key has no value
    public ResolveResult resolve(String str){
        // Needs at least one character between the braces, so "${}" is not matched and stays as
        // written.
        Pattern pattern = Pattern.compile("\\$\\{([^\\}]+)\\}");
        Matcher matcher = pattern.matcher(str);
        String rtnVal = str;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group(1);
            // Values must be Strings, or this cast throws.
            String val = (String) variables.get(key);
            // A missing or empty value fails the whole string.
            if (TextUtils.isEmpty(val)){
                return new ResolveResult("", false);
            } else {
                // Matches come from the original str, so a substituted value that contains ${...}
                // is not expanded again; replace swaps every copy of the placeholder.
                String sub = str.substring(start, end);
                rtnVal = rtnVal.replace(sub, val);
            }
        }
        // E.g. "Hi ${a}, ${b}" with a = "Jo" and b = "Li" gives "Hi Jo, Li"; a string without
        // placeholders comes back unchanged and resolved.
        return new ResolveResult(rtnVal, true);
    }
}
