// Stand-in for ImageEntry of the yazeed44 image picker library (not served by any registry): a
// picked image's path.
package net.yazeed44.imagepicker.model;

public class ImageEntry {
    public String path;
}
