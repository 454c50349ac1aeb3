// Stand-in for the maker's com.jndwork.lib.ModuleLoader (the optional ad module is not in this build: a no-op).
package com.jndwork.lib;

import android.content.Context;

public class ModuleLoader {

    /** Loads the optional add-on module; there is none here, so this is a no-op. */
    public static void load(Context context) {
    }
}
