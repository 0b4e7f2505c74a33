// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public enum ImageType {
    IT_Jpeg
}
