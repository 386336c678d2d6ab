/*
 * Single-line text field painted onto a Graphics, built on EditableText, which holds the text,
 * caret, position and font. Edits go through insertChar and deleteChar: in DECIMAL mode they
 * rebuild the whole string and hand it to setText, and otherwise they defer to the parent. On each
 * call paint draws the background and border, then renders the text into an offscreen image so
 * overflow is clipped, and uses fitText to keep the caret side visible when the text is too wide.
 * Colours come from UiComponent.palette: index 0 is the focused background, 2 the unfocused one, 4
 * the border and 3 the text.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Text field with an edit mode. In DECIMAL mode the text is a number whose '.' is always kept as
 * the last character, and digits are typed in front of it.
 */
public final class InputField extends EditableText { private int maxLength = 0;
                                                      /**
                                                       * Holds a TextField constraint such as DECIMAL or
                                                       * PASSWORD; any other value gives plain insertion
                                                       * and unmasked drawing.
                                                       */
                                                      private int editMode = 0;
                                                      private boolean editable = true;
                                                      /**
                                                       * The field is one font line tall. The caret starts
                                                       * after the last character, so typing appends by
                                                       * default. The mode is not checked against the text,
                                                       * so a DECIMAL field needs an initial text
                                                       * containing '.' for the edit methods to work.
                                                       */
                                                      public InputField(String text, int x, int y, int width, int mode, Font font) {
                                                          super(text, x, y, width, font.getHeight(), font);
                                                          this.caret = text.length();
                                                          editMode = mode;
                                                      }

                                                      /**
                                                       * In DECIMAL mode the caret is ignored: the point is
                                                       * removed, c is appended and the point is put back,
                                                       * so "7." plus '3' gives "73.". Any character is
                                                       * accepted here, not only digits. Without a '.',
                                                       * indexOf gives -1 and deleteCharAt throws.
                                                       */
                                                      public final void insertChar(char c) {
                                                          if (editMode == TextField.DECIMAL) { // decimal entry: digits shift in before the point
                                                              StringBuffer s = new StringBuffer();s.append(text);
                                                              s.deleteCharAt(text.indexOf('.'));
                                                              s.append(c);
                                                              // Inserting at the length appends, so the point
                                                              // always ends up last.
                                                              s.insert(s.length(), '.');
                                                              // Leading zeros are stripped, but one digit always
                                                              // stays before the point: "0." plus '5' gives "05."
                                                              // and then "5.", and "0." plus '0' gives "00." and
                                                              // then "0.". charAt(1) always exists because the
                                                              // buffer holds at least c and '.'.
                                                              while ((s.charAt(0) == '0') && (s.charAt(1) != '.')) {
                                                                  s.deleteCharAt(0);
                                                              } super.setText(s.toString());
                                                          } else super.insertChar(c);
                                                      }

                                                      /**
                                                       * In DECIMAL mode the last digit before the point is
                                                       * removed: "73." becomes "7.", and "7." becomes "."
                                                       * which is then padded to "0.". The text needs a '.'
                                                       * and at least one digit.
                                                       */
                                                      public final void deleteChar() {
                                                          if (editMode == TextField.DECIMAL) {
                                                              StringBuffer s = new StringBuffer(); s.append(text);
                                                              // The point comes out first so that the next step
                                                              // removes the last digit and not the point.
                                                              s.deleteCharAt(text.indexOf('.'));
                                                              s.deleteCharAt(s.length() - 1);
                                                              s.insert(s.length(), '.');
                                                              if (s.charAt(0) == '.') s.insert(0, '0');
                                                              super.setText(s.toString());
                                                          } else super.deleteChar();
                                                      }

                                                      /**
                                                       * Passes straight to EditableText with no DECIMAL
                                                       * check, so callers must supply a '.' for the edit
                                                       * methods to keep working in that mode.
                                                       */
                                                      public final void setText(String newtext)
                                                      { super.setText(newtext); }

                                                      /**
                                                       * The field height is lineSpacing, the same value
                                                       * paint uses for the background rectangle.
                                                       */
                                                      public final int getBottom()
                                                      { return (getY()+lineSpacing); }

                                                      public final int getTop()
                                                      { return getY(); }

                                                      /**
                                                       * Always true, so paint always draws.
                                                       */
                                                      public final boolean isVisible()
                                                      { return true; }

                                                      public final void setEditable(boolean editable)
                                                      { this.editable = editable; }

                                                      /**
                                                       * A cursor is drawn only when editing and hasFocus
                                                       * are both true. The blink depends on the clock at
                                                       * the time of the call, so the field must be
                                                       * repainted regularly for the cursor to blink. The
                                                       * caller's font and colour are restored at the end.
                                                       */
                                                      public final void paint(Graphics g, boolean editing, boolean hasFocus)
                                                      { if (isVisible()) {
                                                            int h = lineSpacing, oldColor =
                                                                g.getColor();
                                                            Font oldFont = g.getFont();
                                                            g.setFont(font);
                                                            String editChar = " ";
                                                            // The cursor blinks: "|" for milliseconds 0 to 500
                                                            // of each second, a space for the rest. DECIMAL mode and
                                                            // unfocused fields get no cursor character at all.
                                                            if (editing && hasFocus && editMode != TextField.DECIMAL) {
                                                                Calendar c = Calendar.getInstance();
                                                                editChar = ((c.get(Calendar.MILLISECOND) % 1000) <= 500) ? "|" : " ";
                                                            } else editChar = "";
                                                            if (hasFocus) g.setColor(UiComponent.palette[0]);
                                                            else g.setColor(UiComponent.palette[2]); // Field background
                                                            g.fillRect(posX, posY, width, h);
                                                            g.setColor(UiComponent.palette[4]);
                                                            // drawRect with width - 3 covers posX + 1 to posX +
                                                            // width - 2, leaving a one-pixel margin on each side
                                                            // inside the background.
                                                            g.drawRect(posX + 1, posY + 1, width - 3, h - 3); // Border
                                                            // A new image is made on every paint, and anything
                                                            // drawn outside its width - 4 by lineSpacing - 4
                                                            // area is cut off, which clips long text to the
                                                            // inside of the border. Both sizes must be above 4,
                                                            // since createImage rejects non-positive sizes.
                                                            Image nimg = Image.createImage(width - 4, lineSpacing - 4); // Edit/text area
                                                            Graphics ng = nimg.getGraphics();
                                                            // Takes the field font, which was set on g just
                                                            // above.
                                                            ng.setFont(g.getFont());
                                                            if (hasFocus) ng.setColor(UiComponent.palette[0]); else ng.setColor(UiComponent.palette[2]);
                                                            // The fill is larger than the image; the part
                                                            // outside it is simply not drawn.
                                                            ng.fillRect(0, 0, width, h);
                                                            ng.setColor(UiComponent.palette[3]); // Inner text field
                                                            // The cursor character is spliced in at caret, so
                                                            // caret must lie between 0 and the text length.
                                                            String txt = text.substring(0, caret) + editChar + text.substring(caret);
                                                            // Every character is masked and the cursor stays
                                                            // where it is. For example, "a|b" shows as "*|*".
                                                            if (editMode == TextField.PASSWORD) { // password mode: mask everything but the cursor
                                                                int i = 0;
                                                                String s = "";
                                                                for (i = 0; i < text.length(); i++) s = s + "*";
                                                                s = s.substring(0, caret) + editChar + s.substring(caret);
                                                                txt = s;
                                                            } int ewd = editChar.length() == 0 ? 3 : 0;
                                                            // Text wider than the inner area less a 4-pixel
                                                            // margin is trimmed by fitText and drawn
                                                            // right-aligned, so its end stays visible and its
                                                            // start is cut off at the left edge. With width 60,
                                                            // text over 52 pixels is anchored at x 55, or at 52
                                                            // with no cursor.
                                                            if (ng.getFont().stringWidth(txt) > width - 4 - 4) ng.drawString(fitText(txt), width - 5 - ewd, 1, (Graphics.RIGHT | Graphics.TOP));
                                                            else ng.drawString(txt, 2, 1, (Graphics.LEFT | Graphics.TOP));
                                                            // The inner image is placed 2 pixels in, so it sits
                                                            // inside the border.
                                                            g.drawImage(nimg, posX + 2, posY + 2, (Graphics.LEFT | Graphics.TOP));
                                                            g.setFont(oldFont);
                                                            g.setColor(oldColor);
                                                        }
                                                      }

                                                      /**
                                                       * Drops characters from the end until the part from
                                                       * the caret onward fits in width - 4.
                                                       */
                                                      private String fitText(String text) {
                                                          String _text = text;
                                                          // The parameter shadows the text field: it is
                                                          // paint's display string, possibly masked and
                                                          // holding the cursor character. The loop ends at the
                                                          // latest when the string is cut back to caret
                                                          // characters, because the empty remainder measures
                                                          // 0.
                                                          while (font.stringWidth(_text.substring(caret, _text.length())) > width - 4) {
                                                              _text = _text.substring(0, _text.length() - 1);
                                                          } return _text;
                                                      }
}
