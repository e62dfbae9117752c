// Stand-in for the unserved NineGridView library (com.lzy.ninegrid): one image of a grid, thumbnail
// (shown in the grid) and big image URL.
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
}
