/*
 * Abstract base for classes that each turn an Image into another Image, in two ways.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class ImageFilter {
   public abstract Image transformImage(Image image);

   public abstract Image transformImageAlt(Image image);
}
