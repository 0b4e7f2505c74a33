// Stand-in for the bitcode class that the RenderScript compiler generates from the rgbToYuv script.
// No RenderScript compiler exists here, so this holds no compiled bitcode: ScriptC_rgbToYuv gets
// an empty array for both pointer sizes.
package com.cytevia.multicam;

class rgbToYuvBitCode {
    private static final byte[] BIT_CODE = new byte[0];

    static byte[] getBitCode32() {
        return BIT_CODE;
    }

    static byte[] getBitCode64() {
        return BIT_CODE;
    }
}
