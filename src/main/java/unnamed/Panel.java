/*
 * Base for a content page hosted in a TabbedScreen. It keeps its title and its own commands,
 * passes repaints to the host, and paints a scroll bar when its content is taller than the host's
 * content area. Commands are stored in the panel and are also added to or removed from the host
 * only while the host reports this panel as the selected tab. Pointer input first checks a
 * 10-pixel strip at the right edge for scrolling and otherwise goes to the subclass handler.
 * Subclasses supply the content painting, content height and scroll position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class Panel {
   String title;
   private TabbedScreen host;
   /**
    * Commands of this panel, kept while the panel is not shown; addCommand2 adds each one only
    * once.
    */
   Vector commands;
   CommandListener commandListener;
   /**
    * Thumb and track colours shared by every panel's scroll bar.
    */
   public static int scrollBarColor = 0;
   public static int scrollTrackColor = 0;

   public Panel(TabbedScreen host, String title) {
      this.title = title;
      this.host = host;
      this.commands = new Vector();
   }

   public final void repaintHost() {
      this.host.repaint();
   }

   public final void repaintRegion(int x, int y, int width, int height) {
      // Only y is mapped through the host's offset; the region always starts at column 0 and x is
      // not used.
      this.host.repaint(0, this.host.getOffsetY(y), width, height);
   }

   // Paints the content, then a scroll bar when the content is taller than the screen
   protected final void paintWithScrollBar(Graphics graphics) {
      this.paintContent(graphics);
      if(TabbedScreen.contentHeight < this.getContentHeight()) {
         int scrollPosition = this.getScrollPosition();
         int visibleHeight = TabbedScreen.contentHeight;
         int totalHeight = this.getContentHeight();
         int oldColor = graphics.getColor();
         graphics.setColor(scrollTrackColor);
         graphics.drawLine(TabbedScreen.screenWidth - 4, 0, TabbedScreen.screenWidth - 4, TabbedScreen.contentHeight);
         if(totalHeight < visibleHeight) {
            totalHeight = visibleHeight;
         }

         // The thumb's height is the visible share of the content scaled to the content area, at
         // least 10 pixels; an area of 200 with content of 800 gives 50.
         int thumbHeight = TabbedScreen.contentHeight * visibleHeight / totalHeight;
         if(thumbHeight < 10) {
            thumbHeight = 10;
         }

         // A scroll position of 400 in content of 800 puts the thumb top at 200 * 400 / 800 = 100.
         int thumbTop = TabbedScreen.contentHeight * scrollPosition / totalHeight;
         graphics.setColor(scrollBarColor);

         // The thumb is drawn as seven one-pixel columns, each shortened at both ends by its
         // distance from the middle column to round it, and each darker than the one before.
         for(int column = 0; column < 7; ++column) {
            graphics.drawLine(TabbedScreen.screenWidth - 7 + column, thumbTop + Math.abs(column - 3), TabbedScreen.screenWidth - 7 + column, thumbTop + thumbHeight - Math.abs(column - 3));
            graphics.setColor(ColorUtils.darkenColor(graphics.getColor(), 6));
         }

         // The caller's colour is restored so painting after this call is unaffected.
         graphics.setColor(oldColor);
      }

   }

   protected abstract void paintContent(Graphics graphics);

   public static int getScreenWidth() {
      return TabbedScreen.screenWidth;
   }

   public static int getScreenHeight() {
      return TabbedScreen.contentHeight;
   }

   protected void onShow() {
   }

   protected void onHide() {
   }

   public final TabbedScreen getHost() {
      return this.host;
   }

   protected int onKeyPressed(int keyCode) {
      return -1;
   }

   protected int onKeyReleased(int keyCode) {
      return -1;
   }

   /**
    * The command is stored once even if added again, but it is passed to the host on every call
    * while this panel is selected.
    */
   public final void addCommand2(Command command) {
      if(!this.commands.contains(command)) {
         this.commands.addElement(command);
      }

      if(this.host.isSelectedTab(this)) {
         this.host.addCommand(command);
      }

   }

   public final void removeCommand2(Command command) {
      this.commands.removeElement(command);
      if(this.host.isSelectedTab(this)) {
         this.host.removeCommand(command);
      }

   }

   public final void setCommandListener(CommandListener listener) {
      this.commandListener = listener;
   }

   public abstract int getContentHeight();

   public abstract int getScrollPosition();

   public final int toHostY(int y) {
      return this.host.getOffsetY(y);
   }

   public void onScroll(int percent) {
   }

   public final boolean onPointerEvent(byte type, int x, int y, int pressX, int pressY) {
      // Except on type 2, a touch within 10 pixels of the right edge on scrollable content becomes
      // a scroll to y as a percentage of the area; for example, y 50 in an area of 200 gives 25.
      if(type != 2 && this.getContentHeight() > TabbedScreen.contentHeight && x > TabbedScreen.screenWidth - 10) {
         this.onScroll(y * 100 / TabbedScreen.contentHeight);
         return true;
      }

      return this.onPointerEvent(type, x, y);
   }

   public abstract boolean onPointerEvent(byte type, int x, int y);
}
