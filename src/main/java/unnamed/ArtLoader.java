package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Album art for the player screen: the picture in a file's ID3v2 tag or a cover image kept in
 * the file's folder, scaled to fit the art area.
 */
public final class ArtLoader {
    /**
     * Cover images looked for in a folder, in this order.
     */
    private static final String[] coverNames = { "folder.png", "cover.png" };

    private ArtLoader() {
    }

    /**
     * Reopens the file and returns the picture of its ID3v2 tag, or null.
     */
    public static Image loadEmbedded(String path) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(path, Connector.READ);
        InputStream in = null;
        try {
            in = fc.openInputStream();
            if (!MetadataBase.hasId3v2Header(in)) {
                return null;
            }
            Id3v2Reader reader = new Id3v2Reader();
            reader.parseTag(in);
            return reader.albumArt;
        } finally {
            if (in != null) {
                in.close();
            }
            fc.close();
        }
    }

    /**
     * directory ends with its separator. Returns null when the folder has no cover image.
     */
    public static Image loadFromFile(String directory) throws IOException {
        for (int i = 0; i < coverNames.length; i++) {
            FileConnection fc = (FileConnection) Connector.open(directory + coverNames[i], Connector.READ);
            try {
                if (fc.exists()) {
                    InputStream in = fc.openInputStream();
                    try {
                        return scaleToFit(Image.createImage(in));
                    } finally {
                        in.close();
                    }
                }
            } finally {
                fc.close();
            }
        }
        return null;
    }

    /**
     * Shrinks a picture larger than the art area (PlayerScreen.textClipWidth wide, artHeight high)
     * to fit it, keeping its proportions, by nearest-neighbour sampling. Smaller pictures, and any
     * picture before the player screen is laid out, are returned as they are.
     */
    public static Image scaleToFit(Image image) {
        int maxWidth = PlayerScreen.textClipWidth;
        int maxHeight = PlayerScreen.artHeight;
        int width = image.getWidth();
        int height = image.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return image;
        }
        int newWidth = maxWidth;
        int newHeight = height * maxWidth / width;
        if (newHeight > maxHeight) {
            newHeight = maxHeight;
            newWidth = width * maxHeight / height;
        }
        newWidth = Math.max(newWidth, 1);
        newHeight = Math.max(newHeight, 1);
        int[] row = new int[width];
        int[] scaled = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            image.getRGB(row, 0, width, 0, y * height / newHeight, width, 1);
            for (int x = 0; x < newWidth; x++) {
                scaled[y * newWidth + x] = row[x * width / newWidth];
            }
        }
        return Image.createRGBImage(scaled, newWidth, newHeight, true);
    }
}
