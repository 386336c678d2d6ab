/*
 * Dialog that lays out a vertical column of text fields, each with a label above it, and lets the
 * user fill them with the keypad, a character selector or a full-screen TextBox. Key presses and
 * taps act on the field at selectedIndex. Every path that can change text or selection ends in
 * updateCommands, which rebuilds the two soft commands from the fields' contents. The Dialog base
 * class sends its commands to this object, and commands the form does not handle itself go on to
 * the listener given to setListener. setCommands supplies the OK and back commands; until it is
 * called both are null.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Dialog with a column of labelled InputFields. The OK command is offered only while every field
 * has text.
 */
public final class FieldEditorForm extends Dialog implements CommandListener {
    /**
     * Small monospace font given to every InputField. Its height is also the gap left above each
     * field for the label and the height of the tappable case-indicator strip.
     */
    private static Font labelFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    InputField[]fields;
    String labels[];
    private Command okCommand;
    private Command backCommand;
    private CommandListener listener;
    /**
     * Index of the field that receives keys, deletes and selector results; the UP and DOWN checks
     * keep it between 0 and fields.length-1.
     */
    private int selectedIndex = 0;

    /**
     * fieldCount must be at least 1, because the last field is read after the loop. labels needs
     * at least fieldCount entries, because drawContent reads one per field; a mismatch is only
     * printed.
     */
    public FieldEditorForm(String caption, int width, int height, int fieldCount,String[] labels) {
        super(caption, width, height);
        // Title tab image is half the dialog width and the small font's height plus 3 pixels tall,
        // filled by TabPainter in the skin background color.
        Image tabimage = Image.createImage(width/2,Fonts.fontSmall.getHeight()+3);
        tabimage = new TabPainter().paintTab(tabimage, SkinManager.colorBackground);
        super.setTitleImage(tabimage);

        if(labels.length!=fieldCount)
            System.out.println("Wrong field count "+labels.length+" fields:"+fieldCount);

        this.labels=labels;

        fields = new InputField[fieldCount];
        for(int i=0;i<fields.length;i++){
            // A field's top is the previous field's getBottom() value plus one label-font
            // height, leaving room for the label drawn above it. The first field gets 10 extra
            // pixels: with a 12 px font it starts at 22.
            int offset=(i>0?fields[i-1].getBottom():0)+labelFont.getHeight();
            if(i==0)offset+=10;
            // Each field starts at one sixth of the dialog width and spans two thirds of it, so
            // one sixth is left free on each side.
            fields[i]=new InputField("",super.getDialogWidth()/6,offset,super.getDialogWidth()*2/3,TextField.ANY,labelFont);
            fields[i].setEditable(true);
        }
        // If the last field reaches past height less both margins, contentHeight grows to fit it.
        if(fields[fields.length-1].getBottom()>(height-margin*2))
        {
            super.contentHeight=fields[fields.length-1].getBottom()+margin*2;
            Log.debug("XMX72XMX");
        }

        // Sends the Dialog's commands to this form's commandAction; the public setListener below
        // only stores the outer listener.
        super.setListener(this);
        // okCommand and backCommand are still null here, so no command is offered until
        // setCommands runs.
        updateCommands();
    }

    protected final void drawContent(Graphics g) {
        g.setColor(SkinManager.colorFocusText);
        if(TextInput.upperCase)
            g.drawString("ABC", super.getDialogWidth()-5, 0, Graphics.TOP|Graphics.RIGHT);
        else
            g.drawString("abc", super.getDialogWidth()-5, 0, Graphics.TOP|Graphics.RIGHT);


        g.setFont(Fonts.fontSmallBold);
        for (int i = 0; i < fields.length; i++)
        {
            // The label's bottom sits 1 pixel above the field's top, left-aligned with the field.
            g.drawString(labels[i], super.getDialogWidth()/6, fields[i].getTop()-1, Graphics.BOTTOM|Graphics.LEFT);
            fields[i].paint(g,(selectedIndex==i), (selectedIndex==i));
        }
    }

    public final void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public final void setCommands(Command okCommand, Command backCommand) {
        this.okCommand = okCommand;
        this.backCommand = backCommand;
        updateCommands();
    }

    public final void onKeyAction(int key, int gameAction) {
        // Key codes for 0-9 follow one another from KEY_NUM0, so this maps them to 0..9; any other
        // key falls outside that range.
        int numeric = key-Canvas.KEY_NUM0;
        if(numeric>=0&&numeric<=9)
        {
            TextInput.typeKey(numeric, fields[selectedIndex],true);
        }
        else if(TextInput.isDeleteKey(key))
        {
            fields[selectedIndex].deleteChar();
        }
        // Star -> open the character selector
        else if(key == Canvas.KEY_STAR)
        {
            // The selector gets the current displayable and this form; the dialog is hidden before
            // the selector is shown, and commandAction shows it again.
            BaseCanvas selector=null;
            // The field at index 1 opens the selector in URL mode. Every other field uses ANY.
            if(selectedIndex==1)
            {
                selector=new CharacterSelector(TextField.URL,Mp3Player.display.getCurrent(),this);
            }
            else
                selector=new CharacterSelector(TextField.ANY,Mp3Player.display.getCurrent(),this);
            BaseCanvas.hideDialog(this);
            // The selector's commands come back to commandAction, which copies the selection into
            // the field and restores the dialog.
            selector.setCommandListener(this);
            Mp3Player.display.setCurrent(selector);
        }
        // # -> toggle case
        else if(key == Canvas.KEY_POUND)
        {
            TextInput.setUpperCase(!TextInput.upperCase);
        }
        else if (key == -8)
        {
            fields[selectedIndex].deleteChar();
        }
        else if (gameAction == Canvas.DOWN && selectedIndex < fields.length-1)
        {
            selectedIndex++;
        }
        else if (gameAction == Canvas.UP && selectedIndex > 0)
        {
            selectedIndex--;
        }
        // Runs after every key, handled or not, since typing or deleting may fill or empty a
        // field.
        updateCommands();
    }

    /**
     * OK is offered only when no field is empty. The second command is clear while the selected
     * field has text, and back otherwise. Example: with fields "a" and "" and field 0 selected,
     * there is no OK and the command is clear; selecting field 1 gives no OK and back.
     */
    private void updateCommands() {
        boolean allValid = true;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().length() == 0)
                allValid = false;
        }
        if(fields[selectedIndex].getText().length()>0)
            super.setCommands(allValid ? okCommand : null,Commands.clearCommand);
        else
            super.setCommands(allValid ? okCommand : null, backCommand);
    }

    public final String getFieldText(int fieldIndex) {
        return fields[fieldIndex].getText();
    }

    public final void setFieldText(int fieldIndex, String text) {
        // Does not refresh the commands; refreshCommands does that if the OK state may have
        // changed.
        fields[fieldIndex].setText(text);
    }

    public final void clearField() {
        // Removes one character, the same as the delete key, not the whole field.
        fields[selectedIndex].deleteChar();
        updateCommands();
    }

    public final void commandAction(Command c, Displayable d) {
        if (d instanceof CharacterSelector) {
            if (c == CharacterSelector.selectCommand) {
                // Replaces the whole field text with the selection rather than inserting it.
                fields[selectedIndex].setText(((CharacterSelector)d).getSelection());
            }
            ((CharacterSelector)d).close();
            BaseCanvas.showDialog(this);
        } else if (c == Commands.clearCommand) {
            fields[selectedIndex].deleteChar();
        }

        else if (listener != null) {
            // Every other command, such as the OK and back commands, goes to the outer listener;
            // with none set it is dropped.
            listener.commandAction(c, d);
        }
        updateCommands();
    }

    public final boolean onPointerEvent(byte type, int x, int y) {
        // Only events of type 1 are handled; other types fall through and return false.
        if (type == 1) {

            // Check if caps icon is pressed
            if(y < labelFont.getHeight() && x > getDialogWidth()-30) {
                TextInput.setUpperCase(!TextInput.upperCase);
                return true;
            }
            
            // Check if a row is pressed
            if(x>getDialogWidth()/6&&x<getDialogWidth()*5/6)
            {
                for(int i=0;i<fields.length;i++)
                {
                    InputField field=fields[i];
                    // A row is hit between the field's top and its getBottom() value. The
                    // loop does not stop at the first hit.
                    if (y > field.getTop() && y < field.getBottom()) {
                        // The cast needs the current displayable to be a BaseCanvas; it is handed
                        // to TextBoxListener together with this form.
                        BaseCanvas prevDisplay = (BaseCanvas) Mp3Player.display.getCurrent();
                        Command okCommand = new Command("Ok", Command.OK, 1);
                        // The TextBox starts with the field's text, holds up to 1024 characters
                        // and always uses ANY, whatever the field.
                        TextBox box = new TextBox(labels[i], field.getText(), 1024, TextField.ANY);
                        box.addCommand(okCommand);

                        // Marks the tapped row as selected while its TextBox is shown.
                        this.selectedIndex=i;
                        box.setCommandListener(new TextBoxListener(this,prevDisplay));


                        Mp3Player.display.setCurrent(box);
                    }
                }                
            }
            
        }
        // Row taps return false even after opening the TextBox; only the case toggle returns true.
        return false;
    }

    void refreshCommands() {
        updateCommands();
    }
}
