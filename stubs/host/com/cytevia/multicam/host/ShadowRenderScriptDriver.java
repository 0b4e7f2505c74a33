// Phone stand-in (Robolectric shadow): the phone's RenderScript driver. Robolectric's own shadow
// creates elements and types; this one also loads a compiled script (ScriptC), which Robolectric
// leaves at 0, the "loading failed" handle, keeps the data given to each allocation and hands it back
// on copyTo, keeps the scripts' globals, and runs the rgbtoyuv script's convert kernel (slot 1): the
// input's ARGB pixels become YUV 4:2:0 semi-planar in gOut (slot 0), sized by width, height and
// frameSize (slots 1 to 3), with BT.601 integer formulas. The chroma pairs are U then V, the order of
// COLOR_FormatYUV420SemiPlanar, which BitmapToVideoEncoder picks from the phone's encoder.
package com.cytevia.multicam.host;

import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRenderScript;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

@Implements(RenderScript.class)
public class ShadowRenderScriptDriver extends ShadowRenderScript {
    private final Map<Long, Object> allocations = new HashMap<>();
    private final Map<Long, String> scripts = new HashMap<>();
    private final Map<Integer, Long> globals = new HashMap<>();
    private long lastId;

    @Implementation
    protected long rsnScriptCCreate(long context, String resName, String cacheDir, byte[] script, int length) {
        scripts.put(++lastId, resName);
        return lastId;
    }

    @Implementation
    protected long rsnAllocationCreateTyped(long context, long type, int mip, int usage, long pointer) {
        return ++lastId;
    }

    @Implementation
    protected void rsnAllocationData2D(long context, long id, int xOffset, int yOffset, int mip, int face, int width,
            int height, Object data, int sizeBytes, int dataType, int vectorSize, boolean usePadding) {
        Object copy = Array.newInstance(data.getClass().getComponentType(), Array.getLength(data));
        System.arraycopy(data, 0, copy, 0, Array.getLength(data));
        allocations.put(id, copy);
    }

    @Implementation
    protected void rsnAllocationRead(long context, long id, Object data, int dataType, int vectorSize, boolean usePadding) {
        Object kept = allocations.get(id);
        if (kept != null) System.arraycopy(kept, 0, data, 0, Math.min(Array.getLength(kept), Array.getLength(data)));
    }

    @Implementation
    protected void rsnScriptSetVarI(long context, long script, int slot, int value) {
        globals.put(slot, (long) value);
    }

    @Implementation
    protected void rsnScriptSetVarObj(long context, long script, int slot, long value) {
        globals.put(slot, value);
    }

    @Implementation
    protected void rsnScriptForEach(long context, long script, int slot, long[] inputs, long output, byte[] params, int[] limits) {
        if (!"rgbtoyuv".equals(scripts.get(script)) || slot != 1) return;
        int[] argb = (int[]) allocations.get(inputs[0]);
        int width = globals.get(1).intValue();
        int height = globals.get(2).intValue();
        int frameSize = globals.get(3).intValue();
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = pixel >> 16 & 0xff;
                int g = pixel >> 8 & 0xff;
                int b = pixel & 0xff;
                yuv[y * width + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int chroma = frameSize + y / 2 * width + x;
                    yuv[chroma] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[chroma + 1] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        allocations.put(globals.get(0), yuv);
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }
}
