// Phone stand-in (Robolectric shadow): the phone's RenderScript driver. Robolectric's own shadow
// creates elements, types and allocations; this one also loads a compiled script (ScriptC), which
// Robolectric leaves at 0, the "loading failed" handle. Like the rest of the shadow, it moves no data.
package com.cytevia.multicam.host;

import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRenderScript;

@Implements(RenderScript.class)
public class ShadowRenderScriptDriver extends ShadowRenderScript {

    @Implementation
    protected long rsnScriptCCreate(long context, String resName, String cacheDir, byte[] script, int length) {
        return 1;
    }
}
