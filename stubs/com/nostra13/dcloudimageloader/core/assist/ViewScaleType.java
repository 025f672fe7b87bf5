// Stand-in for the image loader that ships inside the DCloud SDK (not served): the scale types a view can have.
package com.nostra13.dcloudimageloader.core.assist;

public enum ViewScaleType {
    FIT_INSIDE,
    CROP
}
