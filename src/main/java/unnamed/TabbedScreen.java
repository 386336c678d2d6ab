package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows its panels as tabs
 */
public abstract class TabbedScreen extends BaseCanvas implements CommandListener {
    /**
     * Canvas with at most three panels and a tab row along the top. Only the active panel's
     * commands are shown.
     */
    public static Font tabFont=Font.getFont(Font.FACE_PROPORTIONAL, 
    		Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int currentTab =0;
    private static int defaultTab=0;
    private static int tabHeight=tabFont.getHeight()+2;
    public static int highlightColor=2;
    // Screen size without the tab row
    static int screenWidth;
    static int contentHeight;


    // Painting
    private ImageFilter tabPainter;
    private Image activeTabImage,inactiveTabImage;

    private Panel[] tabs;
	private boolean active;

    static {
        tabHeight=tabFont.getHeight()+2;
    }

    public TabbedScreen(int type, ImageFilter tabPainter) {
        super.setFullScreenMode(true);
        // Three fixed slots. A fourth addTab throws ArrayIndexOutOfBoundsException.
        tabs=new Panel[3];
        screenWidth=super.getWidth();
        // getHeight is overridden to return this, so panels lay out below the tab row.
        contentHeight=super.getHeight()-tabHeight;
        this.tabPainter=tabPainter;
        createTabImages();
    }

    public final void addTab(Panel tab)
    {
        int pos;
        // Tabs fill the first free slot, so there are never gaps.
        for(pos=0;tabs[pos]!=null;pos++);

        tabs[pos]=tab;

        // The first tab added becomes the active one
        if(pos==0)
        {
            // If new tab contains commands promote them to main
            for(int i=0;i<tabs[0].commands.size();i++) super.addCommand((Command)tabs[0].commands.elementAt(i));
            tabs[0].onShow();
        }

    }



    public int getHeight()
    {
        return contentHeight;
    }
    
    public int getWidth() {
    	return screenWidth;
    }

    public final void createTabImages() {
        // Each tab is a third of the width however many tabs are added: 240 px gives 80 px tabs.
        activeTabImage=Image.createImage(getWidth()/tabs.length, tabHeight);
        inactiveTabImage=Image.createImage(getWidth()/tabs.length, tabHeight);

    if(tabPainter != null) {
            tabPainter.transformImageAlt(inactiveTabImage);
            tabPainter.transformImage(activeTabImage);
        }
    }

    protected final void paintContent(Graphics g) {
        // super sizes are used because getWidth and getHeight are overridden. A size change
        // rebuilds the tab images.
        if((super.getWidth()!=screenWidth||super.getHeight()-tabHeight!=contentHeight))
        {
            screenWidth=super.getWidth();
            contentHeight=super.getHeight()-tabHeight;
            createTabImages();
        }
        int w=getWidth()/tabs.length, x=0;
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,getWidth(),getHeight());

        g.setFont(tabFont);

    	// Stops at the first empty slot.
    	for(int i=0;i<tabs.length&&tabs[i]!=null;i++) {
    		if(i== currentTab)
    		    g.drawImage(activeTabImage,x,0,Graphics.LEFT|Graphics.TOP);
            else
                g.drawImage(inactiveTabImage,x,0,Graphics.LEFT|Graphics.TOP);

            g.setColor(highlightColor);
            g.drawString(tabs[i].title, x+3, 0, Graphics.LEFT|Graphics.TOP);

    		x+=w;
    	}

        // Draw the current tab below the tab row
        g.translate(0,tabHeight);
        int currentColor=g.getColor();
        tabs[currentTab].paintWithScrollBar(g);

        g.translate(0, -tabHeight);
        g.setColor(currentColor);
    }

    public void navigateKey(int keyCode)
    {
        // Check if key is left/right
        int gameAction=super.getGameAction(keyCode);

        // The panel consumes the key when this returns something other than -1. Only otherwise can
        // LEFT or RIGHT switch tabs, and RIGHT only to a slot that holds a panel.
        if(tabs[currentTab].onKeyPressed(keyCode)!=-1)
        {
            // The panel handled the key
        } else if (gameAction==Canvas.RIGHT&&currentTab<tabs.length-1&&tabs[currentTab+1]!=null) {
            selectTab(currentTab +1);
        } else if(gameAction==Canvas.LEFT&&currentTab>0)
        {
            selectTab(currentTab -1);
        }
        repaint();
    }

    /**
     * The old panel's commands are removed before the new one's are added, so only the active
     * panel's commands show. The target slot must hold a panel.
     */
    public final void selectTab(int tab)
    {

        // Remove commands from active panel
        for(int i=0;i<tabs[currentTab].commands.size();i++) super.removeCommand((Command)tabs[currentTab].commands.elementAt(i));
        tabs[currentTab].onHide();

        // Set new tab
        currentTab =tab;
        // update shown commands
        for(int i=0;i<tabs[currentTab].commands.size();i++) super.addCommand((Command)tabs[currentTab].commands.elementAt(i));
        tabs[currentTab].onShow();
    }

    public final void setActive(boolean active)
    {
    	this.active=active;
    }

    protected final void sendKey(int keyCode)
    {
        tabs[currentTab].onKeyReleased(keyCode);
        repaint();
    }

    public void commandAction(Command command, Displayable displayable) {
        // Send the command to active screen
        if(active&&tabs[currentTab].commandListener!=null)
            tabs[currentTab].commandListener.commandAction(command, displayable);
    }

    final public boolean isSelectedTab(Panel panel) {
        if(panel==tabs[currentTab])
            return true;
        return false;
    }

    public final int getOffsetY(int y) {
        return super.getOffsetY(y)+tabHeight;
    }

    final public boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        // Tab i covers x below (i+1) times the tab width: with 80 px tabs, x=100 selects tab 1.
        // Taps right of the last panel's tab select nothing.
        if (type == 1&&y < activeTabImage.getHeight()) {
            System.out.println("Tabs!!");
            for(int i=0;i<tabs.length&&tabs[i]!=null;i++)
            {
                System.out.println("Tab "+i+" "+((i+1)*activeTabImage.getWidth()>x));
                if ((i+1)*activeTabImage.getWidth()>x)
                {
                    selectTab(i);
                    repaint();
                    return true;
                }
            }
            return false;
        } else {
            // Other events go to the panel with y moved below the tab row.
            return tabs[currentTab].onPointerEvent(type, x, y - tabHeight, pressX, pressY - tabHeight);
        }
    }
}
