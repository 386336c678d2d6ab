/*
 * Dialog for viewing and adjusting the device's global audio equalizer through the AMMS
 * EqualizerControl. The constructor gets the control and reads its level range. It then either
 * reapplies the band levels kept in Settings or fills Settings with the device's current levels.
 * The view keeps the same arrays as Settings, so a level changed here also changes Settings. Keys
 * and pointer events move the selection, change a band's level and switch the equalizer on or off.
 * drawContent paints one vertical slider per band and sets the spacing, first band position and
 * bar height that pointer hit testing reuses.
 */
package unnamed;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EqualizerView extends Dialog {
   /**
    * Centre frequency of each band, in the same order as bandLevels; the same array as
    * Settings.bandCenters.
    */
   private int[] bandCenters;
   /**
    * Level of each band, the same array as Settings.bandLevels; shown divided by 100 as dB.
    */
   int[] bandLevels;
   private int minLevel;
   private int maxLevel;
   private int levelStep;
   private int selectedBand = 0;
   boolean enabled = false;
   /**
    * bandSpacing, firstBandX and barHeight are set by each drawContent call and read by
    * onPointerEvent for hit testing.
    */
   private int bandSpacing;
   private int firstBandX;
   private int barHeight = 0;
   private EqualizerControl equalizer;

   public EqualizerView(String title, int width, int height, BaseCanvas canvas) {
      super(title, width, height);
      super.setTitleImage(new TabPainter().paintTab(Image.createImage(width / 2, Fonts.fontSmall.getHeight() + 3), SkinManager.colorBackground));
      this.equalizer = (EqualizerControl)GlobalManager.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
      this.enabled = this.equalizer.isEnabled();
      this.minLevel = this.equalizer.getMinBandLevel();
      this.maxLevel = this.equalizer.getMaxBandLevel();
      // Each UP or DOWN press moves a band by one twentieth of the range; for example, a range of
      // -1200 to 1200 gives a step of 120.
      this.levelStep = (this.maxLevel - this.minLevel) / 20;
      String[] presetNames = this.equalizer.getPresetNames();

      for(int index = 0; index < presetNames.length; ++index) {
         Log.log("XMX14XMX" + presetNames[index]);
      }

      Log.log("XMX15XMX" + this.levelStep);
      // Saved levels are reused only when there are some and their count matches this device's
      // band count.
      if(Settings.bandLevels.length != 0 && Settings.bandLevels.length == this.equalizer.getNumberOfBands()) {
         // Saved levels fit this device: apply them to the matching bands
         Settings.bandCenters = new int[this.equalizer.getNumberOfBands()];

         // The centres are always reread from the device, not taken from Settings.
         for(int band = 0; band < Settings.bandCenters.length; ++band) {
            Settings.bandCenters[band] = this.equalizer.getCenterFreq(band);
         }

         for(int band = 0; band < Settings.bandLevels.length; ++band) {
            // Each saved level goes to the band that getBand finds for the matching centre
            // frequency.
            this.equalizer.setBandLevel(Settings.bandLevels[band], this.equalizer.getBand(Settings.bandCenters[band]));
         }
      } else {
         // Otherwise both arrays are replaced by new ones sized to the device's band count and
         // filled with its current centres and levels.
         Settings.bandLevels = new int[this.equalizer.getNumberOfBands()];
         Settings.bandCenters = new int[this.equalizer.getNumberOfBands()];

         for(int band = 0; band < Settings.bandLevels.length; ++band) {
            Settings.bandCenters[band] = this.equalizer.getCenterFreq(band);
            Settings.bandLevels[band] = this.equalizer.getBandLevel(band);
            Log.log("XMX16XMX" + this.equalizer.getCenterFreq(band) + "XMX17XMX" + this.equalizer.getBandLevel(band));
         }
      }

      // From here the view and Settings share both arrays.
      this.bandCenters = Settings.bandCenters;
      this.bandLevels = Settings.bandLevels;
   }

   /**
    * UP and DOWN move the selected level by levelStep, clamped to the range, and send it to the
    * equalizer at once; LEFT and RIGHT move the selection without wrapping; FIRE toggles the
    * equalizer. Example with a range of -1200 to 1200 and a step of 120: a level of 1150 raised by
    * UP becomes 1270, then is clamped to 1200.
    */
   public final void onKeyAction(int keyCode, int gameAction) {
      // With no bands there is nothing to select, so every key is ignored.
      if(this.bandLevels.length <= 0) {
         return;
      }

      switch(gameAction) {
      case Canvas.UP:
         // A level already at the maximum stays there and the equalizer is not called.
         if(this.bandLevels[this.selectedBand] < this.maxLevel) {
            this.bandLevels[this.selectedBand] += this.levelStep;
            if(this.bandLevels[this.selectedBand] > this.maxLevel) {
               this.bandLevels[this.selectedBand] = this.maxLevel;
            }

            // The selected index is passed directly as the band number, as the constructor does
            // with getBandLevel.
            this.equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
            return;
         }
         break;
      case Canvas.LEFT:
         if(this.selectedBand > 0) {
            --this.selectedBand;
            return;
         }
         break;
      case Canvas.RIGHT:
         if(this.selectedBand < this.bandLevels.length - 1) {
            ++this.selectedBand;
            return;
         }
         break;
      case Canvas.DOWN:
         if(this.bandLevels[this.selectedBand] > this.minLevel) {
            this.bandLevels[this.selectedBand] -= this.levelStep;
            if(this.bandLevels[this.selectedBand] < this.minLevel) {
               this.bandLevels[this.selectedBand] = this.minLevel;
            }

            this.equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
            return;
         }
         break;
      case Canvas.FIRE:
         this.enabled = !this.enabled;
         this.equalizer.setEnabled(this.enabled);
         break;
      default:
         break;
      }
   }

   protected final void drawContent(Graphics graphics) {
      // The width of the "+max dB" label sets the left margin, and the remaining width is split
      // evenly among the bands; for example, a width of 176, a label of 40 and five bands give a
      // spacing of 27, with bands at x = 40, 67, 94 and so on.
      int labelWidth = graphics.getFont().stringWidth("+" + this.maxLevel / 100 + "dB") + 3;
      this.bandSpacing = (this.getDialogWidth() - labelWidth) / this.bandCenters.length;
      this.firstBandX = labelWidth;
      graphics.setColor(14540253);
      graphics.drawImage(this.enabled ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 5, 2, Graphics.TOP | Graphics.LEFT);
      graphics.drawString("ON/OFF", 7 + SkinManager.checkedIcon.getWidth(), 2, Graphics.TOP | Graphics.LEFT);
      int top = 2 + (SkinManager.checkedIcon.getHeight() + 5);
      // The bars fill the height below the ON/OFF row, leaving 20 pixels for the frequency labels.
      this.barHeight = this.getHeight() - top - 20;
      graphics.setColor(6710886);
      // The horizontal line marks the middle of the bars.
      int middle = this.barHeight / 2 + top;
      graphics.drawLine(5, middle, this.getDialogWidth() - 5, middle);
      graphics.drawString("+" + this.maxLevel / 100 + "dB", 2, top, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(this.minLevel / 100 + "dB", 2, top + this.barHeight, Graphics.BOTTOM | Graphics.LEFT);

      for(int band = 0; band < this.bandCenters.length; ++band) {
         if(band == this.selectedBand) {
            graphics.setColor(SkinManager.colorFocusText);
         } else {
            graphics.setColor(14540253);
         }

         int x = this.firstBandX + this.bandSpacing * band;
         if(band == this.selectedBand) {
            // The selected band gets a frame 8 pixels wide that reaches 2 pixels beyond each end
            // of the bar.
            graphics.drawRect(x - 4, top - 2, 8, this.barHeight + 4);
         }

         // The slider value is the level's place in the range as a percentage; with a range of
         // -1200 to 1200, a level of 0 gives (0 + 1200) * 100 / 2400 = 50.
         UiUtils.drawVerticalSlider(graphics, x, top, this.barHeight, (this.bandLevels[band] - this.minLevel) * 100 / (this.maxLevel - this.minLevel), false);
         // Centres are in milliHertz and shown in Hz, from 1000 Hz in thousands with a "k"
         // suffix. For example, 60000 is shown as "60" and 14000000 as "14k".
         graphics.drawString(this.bandCenters[band] >= 1000000 ? this.bandCenters[band] / 1000000 + "k" : this.bandCenters[band] / 1000 + "", x, top + this.barHeight + 4, Graphics.TOP | Graphics.HCENTER);
      }

   }

   /**
    * A type 1 event on the ON/OFF icon toggles the equalizer like FIRE. A type 1 or 4 event over
    * the bars selects the band whose column holds x and sets its level from y. The level reaches
    * the equalizer only on a type 2 event, which sends the selected band's stored level.
    */
   public final boolean onPointerEvent(byte type, int x, int y) {
      if(type == 1 && x > 5 && x < 5 + SkinManager.checkedIcon.getWidth() && y > 2 && y < 2 + SkinManager.checkedIcon.getHeight()) {
         this.onKeyAction(8, Canvas.FIRE);
         return true;
      }

      int top;
      // top is the icon height plus 7, the same value drawContent gets from 2 + height + 5; y is
      // accepted up to 8 pixels past the bar's end.
      if((type == 1 || type == 4) && (top = SkinManager.checkedIcon.getHeight() + 7) < y && y < top + this.barHeight + 8) {
         for(int band = 0; band < this.bandCenters.length; ++band) {
            // A band's column runs from pointerMargin + 3 pixels left of its x to 10 pixels right
            // of it.
            if(this.firstBandX + this.bandSpacing * band - Dialog.pointerMargin - 3 < x && x < this.firstBandX + this.bandSpacing * band + 7 + 3) {
               this.selectedBand = band;
               // Position on the bar in thousandths, mapped onto the level range. The strip below
               // the bar counts as its bottom.
               int position = Math.min((y - top) * 1000 / this.barHeight, 1000);
               // With a range of -1200 to 1200, a touch a quarter of the way down gives position
               // 250 and level 250 * 2400 / 1000 - 1200 = -600, which is stored negated as 600;
               // the top gives 1200 and the bottom -1200.
               int level = position * (this.maxLevel - this.minLevel) / 1000 - Math.abs(this.minLevel);
               this.bandLevels[this.selectedBand] = -level;
               return true;
            }
         }
      }

      if(type == 2) {
         this.equalizer.setBandLevel(this.bandLevels[this.selectedBand], this.selectedBand);
      }

      return false;
   }
}
