// Phone stand-in (Robolectric shadow): the phone runs an app that targets SDK 34, where ScriptC is
// still supported; Robolectric reports every compat change as enabled, which would refuse ScriptC.
// The phone also sets up RenderScript's code cache directory when the app's process starts.
package com.cytevia.multicam.host;

import android.renderscript.RenderScriptCacheDir;
import android.renderscript.ScriptC;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC {

    @Implementation
    protected static void throwExceptionIfScriptCUnsupported() {
        RenderScriptCacheDir.setupDiskCache(RuntimeEnvironment.getApplication().getCodeCacheDir());
    }
}
