package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Simple Wrapper class for a string used as label for other items in a list.
 */
final class HeaderLabel extends ListItem
{
    /**
     * Create a list label item
     * 
     * @param font font of the label
     * @param label the text of the label
     */
    HeaderLabel(Font font, String label)
    {
        super(font, label);
    }
    
    /**
     * Draw the label centered at the top of the clipping area
     */
    public void paintItem(Graphics g)
    {
        // A null label draws nothing, not even the background band. Otherwise the text is centred
        // across the clip width.
        if (label != null) {
            g.setColor(BaseCanvas.headerBackground);
            g.fillRect(0, 0, g.getClipWidth(), itemHeight);
            g.setColor(BaseCanvas.headerText);
            g.drawString(label, g.getClipWidth() / 2, 0, 
                    Graphics.TOP | Graphics.HCENTER);
        }        
    }
    
    
}
