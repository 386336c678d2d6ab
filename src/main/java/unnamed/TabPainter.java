/*
 * Paints tab-shaped backgrounds onto mutable images from eight corner and edge pieces, loaded once
 * into static fields that every instance shares. transformImage fills a rounded rectangle in
 * tabColor and frames its top and sides. paintTab, and transformImageAlt, which calls it with a
 * white background, fill the background, draw a rounded shape in borderColor and frame all four
 * sides. Both colours are copied from SkinManager when the class loads. Edge pieces are placed by
 * stepping one pixel at a time along each edge.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TabPainter
    extends ImageFilter {

  /**
   * Serves as both arc width and arc height. Half of it, 6 px, is added to the rounded rectangle's
   * height, so its lower corners fall below the image and the bottom edge stays square.
   */
  private static int cornerRadius = 12;
  public static int tabColor = SkinManager.colorBackground;
  public static int borderColor = SkinManager.colorDisabled;

  private static Image tabUpLeft = null;
  private static Image tabMiddleLeft = null;
  private static Image tabBottomLeft = null;
  private static Image tabMiddleRight = null;
  private static Image tabUpRight = null;
  private static Image tabBottomRight = null;
  private static Image tabUpMiddle = null;
  private static Image tabBottomMiddle = null;

  private static boolean imagesLoaded = false;

  public TabPainter() {
    // The flag is set only after all eight pieces load, so a failing resource leaves it false and
    // the next construction tries again.
    if (!imagesLoaded) {
      try {
        tabUpLeft = Image.createImage("/tabUpLeft.png");
        tabMiddleLeft = Image.createImage("/tabMiddleLeft.png");
        tabBottomLeft = Image.createImage("/tabBottomLeft.png");
        tabUpRight = Image.createImage("/tabUpRight.png");
        tabMiddleRight = Image.createImage("/tabMiddleRight.png");
        tabBottomRight = Image.createImage("/tabBottomRight.png");
        tabUpMiddle = Image.createImage("/tabUpMiddle.png");
        tabBottomMiddle = Image.createImage("/tabBottomMiddle.png");
        imagesLoaded = true;
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
        Log.error("XMX124XMX");
      }
    }
    Log.info("XMX125XMX");
  }

  public final Image
      transformImage(Image image) {
    Log.info("XMX126XMX");
    // getGraphics needs a mutable image; an immutable one makes it throw IllegalStateException.
    Graphics localGraphics = image.getGraphics();
    localGraphics.setColor(tabColor);
    localGraphics.fillRoundRect(0, 0, image.getWidth(),
                                image.getHeight() + cornerRadius / 2,
                                cornerRadius, cornerRadius);
    // The right-hand pieces are anchored TOP|RIGHT, so they line up with the image's right edge.
    localGraphics.drawImage(tabUpLeft, 0, 0, Graphics.TOP | Graphics.LEFT);
    localGraphics.drawImage(tabUpRight, image.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
    // The second half of the condition repeats i < height, so the loop covers every row from below
    // the top-left piece to the image bottom, whatever the pixel colour.
    for (int i = tabUpLeft.getHeight();
         i < image.getHeight() &&
         ( (isPixelColor(image, localGraphics.getColor(), 0, i)) ||
          i < image.getHeight()); i++) {
      localGraphics.drawImage(tabMiddleLeft, 0, i, Graphics.TOP | Graphics.LEFT);
      localGraphics.drawImage(tabMiddleRight, image.getWidth(), i, Graphics.TOP | Graphics.RIGHT);
    }
    int k = tabUpLeft.getWidth();
    // Continues while the pixel matches the current colour or k is short of the right corner
    // piece. It always stops at the image width, which is checked first so getRGB stays inside.
    while (k < image.getWidth() &&
           ( (isPixelColor(image, localGraphics.getColor(), k, 0)) ||
             k < image.getWidth() - tabUpRight.getWidth())) {
      localGraphics.drawImage(tabUpMiddle, k, 0, Graphics.TOP | Graphics.LEFT);
      k++;
    }

    return image;
  }

  public final Image
      transformImageAlt(Image image) {
    return paintTab(image, 0xFFFFFF);
  }

  public final Image paintTab(Image img, int bgColor) {
    Graphics g = img.getGraphics();

    g.setColor(bgColor);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());

    g.setColor(borderColor);
    g.fillRoundRect(0, 0, img.getWidth(), img.getHeight() + cornerRadius / 2, cornerRadius, cornerRadius);

    g.drawImage(tabUpLeft, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(tabUpRight, img.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
    g.drawImage(tabBottomLeft, 0, img.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    g.drawImage(tabBottomRight, img.getWidth(), img.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

    // Edges run down to the bottom corner piece, and further while the pixel still has the border
    // colour. The height is checked first, so getRGB stays inside the image.
    for (int i = tabUpLeft.getHeight(); i < img.getHeight() && (isPixelColor(img, g.getColor(), 0, i) || i < img.getHeight() - tabBottomRight.getHeight())
        ; i++) {
      g.drawImage(tabMiddleLeft, 0, i, Graphics.TOP | Graphics.LEFT);
      g.drawImage(tabMiddleRight, img.getWidth(), i, Graphics.TOP | Graphics.RIGHT);
    }

    // Runs from the top-left piece's width to where the top-right piece starts, or further while
    // the top-row pixel keeps the border colour. Each step also draws the bottom edge piece
    // anchored to the image's bottom.
    for (int i = tabUpLeft.getWidth(); i < img.getWidth() && (isPixelColor(img, g.getColor(), i, 0) || i < img.getWidth() - tabUpRight.getWidth())
        ; i++) {
      g.drawImage(tabUpMiddle, i, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(tabBottomMiddle, i, img.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    }

    return img;
  }

  private static boolean isPixelColor(Image image, int color, int x, int y) {
    // Reads one pixel as ARGB and drops the alpha byte, so color must be given as 0xRRGGBB.
    int[] tmp = new int[1];
    image.getRGB(tmp, 0, 1, x, y, 1, 1);
    int pixelColor = tmp[0] & 0xFFFFFF;
    return pixelColor == color;
  }
}
