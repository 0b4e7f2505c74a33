/*
 * Java binding for a RenderScript script loaded under the resource name "rgbtoyuv". Callers set
 * the output allocation gOut and the width, height and frameSize globals, then launch convert over
 * an I32 input allocation. Each setter pushes its value to the script by slot index and keeps a
 * Java-side copy for the getters, so a getter shows only what was last set through this object.
 */
package com.cytevia.multicam;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_rgbToYuv extends ScriptC {
    private static final String __rs_resource_name = "rgbtoyuv";
    // Constructor
    public  ScriptC_rgbToYuv(RenderScript rs) {
        // The superclass is given both 32-bit and 64-bit script code, so the runtime can load the
        // one that matches the device.
        super(rs, __rs_resource_name, rgbToYuvBitCode.getBitCode32(), rgbToYuvBitCode.getBitCode64());
        // Element handles used for type checks; __I32 is what forEach_convert compares its input
        // against.
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;
    private static final int mExportVarIdx_gOut = 0;
    private Allocation mExportVar_gOut;
    /**
     * synchronized keeps the script-side value and the cached copy changing together when several
     * threads call setters.
     */
    public synchronized void set_gOut(Allocation v) {
        setVar(mExportVarIdx_gOut, v);
        mExportVar_gOut = v;
    }

    public Allocation get_gOut() {
        return mExportVar_gOut;
    }

    /**
     * The FieldID is built from the same slot index that setVar uses, so the two must stay equal.
     */
    public Script.FieldID getFieldID_gOut() {
        return createFieldID(mExportVarIdx_gOut, null);
    }

    private static final int mExportVarIdx_width = 1;
    private int mExportVar_width;
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private static final int mExportVarIdx_height = 2;
    private int mExportVar_height;
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    private static final int mExportVarIdx_frameSize = 3;
    private int mExportVar_frameSize;
    public synchronized void set_frameSize(int v) {
        setVar(mExportVarIdx_frameSize, v);
        mExportVar_frameSize = v;
    }

    public int get_frameSize() {
        return mExportVar_frameSize;
    }

    public Script.FieldID getFieldID_frameSize() {
        return createFieldID(mExportVarIdx_frameSize, null);
    }

    private static final int mExportForEachIdx_convert = 1;
    public Script.KernelID getKernelID_convert() {
        // The kernel handle is tied to forEach slot 1, the same slot forEach_convert launches.
        return createKernelID(mExportForEachIdx_convert, 57, null, null);
    }

    public void forEach_convert(Allocation v_in) {
        forEach_convert(v_in, null);
    }

    /**
     * Any input whose element is not compatible with a 32-bit signed integer is rejected before
     * launch, and a null v_in throws NullPointerException. A null sc runs the kernel over the
     * whole input.
     */
    public void forEach_convert(Allocation v_in, Script.LaunchOptions sc) {
        // check v_in
        if (!v_in.getType().getElement().isCompatible(__I32)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        forEach(mExportForEachIdx_convert, v_in, null, null, sc);
    }

}
