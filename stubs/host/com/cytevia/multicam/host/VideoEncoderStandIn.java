// placeholder: replaced by the issue-3 version on merge
package com.cytevia.multicam.host;

public class VideoEncoderStandIn {
    public static void install() {
    }
}
