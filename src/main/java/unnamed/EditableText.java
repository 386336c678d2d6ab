/*
 * Keeps an editable string with a caret index for text UI components; each edit splices the string
 * around the caret and then requests a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class EditableText extends UiComponent {
	
	protected String text;
	/**
	 * Caret index runs from 0 to text.length(); characters are inserted before it and deleted just
	 * before it.
	 */
	int caret = 0;
	
	protected EditableText(String text, int x, int y, int width, int lineHeight,
			Font font) {
		super(x, y, width, lineHeight, font);
		this.text = text;
		this.caret = text.length();
	}
	
	public void setText(final String value) {
		// The caret moves to the end of the new text, so typing goes on after it.
		this.text = value;
		this.caret = value.length();

		this.requestRepaint();
	}

	public void insertChar(final char charToInsert)
	{
		// For example, text "abc" with caret 1 becomes "axbc" after inserting 'x', and the caret
		// moves to 2.
		this.text = this.text.substring(0, this.caret) + charToInsert +  this.text.substring(this.caret);
		this.caret++;

		this.requestRepaint();
	}

	public final void replaceChar(final char charToInsert)
	{
		// Overwrites the character just before the caret and leaves the caret in place; at caret 0
		// the text is unchanged.
		if (this.caret > 0)
			this.text = this.text.substring(0, this.caret - 1) + charToInsert + this.text.substring(this.caret);

		this.requestRepaint();
	}

	public void deleteChar()
	{
		if (this.caret > 0) {
			this.text = this.text.substring(0, this.caret - 1) + this.text.substring(this.caret);
			this.caret--;

			this.requestRepaint();
		}
	}

	public final String getText()
	{
		return this.text;
	}	
}
