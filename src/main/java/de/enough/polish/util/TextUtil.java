package de.enough.polish.util;

import javax.microedition.lcdui.Font;

/**
 * Helps wrapping text.
 */
public final class TextUtil {
    
    /**
     * Text is split up at the specified seperator char.
     * 
     * @param text the text that should be split up
     * @param seperatorChar the seperator char
     * @return the splitted text
     */
	public static String[] split( String text, char seperatorChar ) {
		// Each separator closes one part. Adjacent separators give empty parts and a trailing
		// separator gives a trailing empty part: "a,,b," on ',' yields {"a", "", "b", ""}.
		char[] chars = text.toCharArray();
		int from = 0;
		ArrayList list = null;
		for (int i=0; i<chars.length; i++) {
			if (chars[i] == seperatorChar) {
				if (list == null) {
					list = new ArrayList();
				}
				list.add( new String(chars, from, i-from) );
				from = i+1;
			}
		}
		// When the list is empty, the seperatorChar could not be found:
		if (list == null) {
			// No separator found: a one-element array holding the unchanged text, also for an
			// empty string.
			return new String[] {text};
		}
		// The part after the last separator is always added, even when it is empty.
		list.add( new String(chars, from, chars.length-from) );

		String[] result = new String[ list.size() ];
		return (String[]) list.toArray( result );
	}

	/**
	 * Splits the given text at all newline characters and at paragraphs that are too wide
	 * to fit on the available horizontal space.
	 * 
	 * @param text the string that shall be splitted
	 * @param font the font that is used for displaying the text
	 * @param originalFittingStringWidth the available number of pixels for the first line
	 * @param newLineFittingStringWidth the available number of pixels for every following line
	 * @return the original text, when nothing to split was found, otherwise each line 
	 */
	public static String[] split( String text, Font font, int originalFittingStringWidth, int newLineFittingStringWidth ) {
		// A non-positive width disables wrapping completely.
		if ( (originalFittingStringWidth <= 0) || (newLineFittingStringWidth <= 0) ) {
			return new String[]{ text };
		}
		final boolean newLineFound = ( text.indexOf('\n') != -1 );
		int textWidth = font.stringWidth( text );
		// Text of zero or one character is never split, even a single newline.
		if ( (textWidth <= originalFittingStringWidth && !newLineFound) || text.length() <= 1 ) {
			return new String[] { text };
		}
		ArrayList stringList = new ArrayList();
		if (newLineFound == false) {
			split(text, font, textWidth, originalFittingStringWidth, newLineFittingStringWidth, stringList);
		} else {
			char[] chars = text.toCharArray();
			int startIndex = 0;
			for (int i=0; i<chars.length; i++) {
				// The last character also closes a line, so a final line without a trailing
				// newline is kept.
				if (chars[i] == '\n' || i == chars.length - 1) {
					String lineText = null;
					if (chars[i] != '\n') {
						lineText = new String( chars, startIndex, i+1-startIndex );
					} else {
						lineText = new String( chars, startIndex, i-startIndex );
					}
	    			int lineTextWidth = font.stringWidth( lineText );
        			if (lineTextWidth <= originalFittingStringWidth) {
        				stringList.add( lineText );
        			} else {
        				split(lineText, font, lineTextWidth, originalFittingStringWidth, newLineFittingStringWidth, stringList);
        			}
    				startIndex = i + 1;
    				// all following lines use the width for new lines
				    originalFittingStringWidth = newLineFittingStringWidth;
				}
			}
		}
		String[] lines = new String[ stringList.size() ];
		stringList.toArray( lines );
		return lines;
	}
	/**
	 * Splits a long line
	 * 
	 * @param text
	 * @param font
	 */
	public static void split( String text, Font font, int textWidth, int originalFittingStringWidth, int newLineFittingStringWidth, ArrayList targetList) {
		// Greedy wrap by summed character widths. A line breaks at the last space or tab seen, and
		// that blank is dropped.
		char[] chars = text.toCharArray();
		int startIndex = 0;
		int lastSpaceIndex = -1;
		int lastSpaceWidth = 0;
		int currentTextWidth = 0;
		int widthToCheck = originalFittingStringWidth;
		for (int i=0; i<chars.length; i++) {
			char c = chars[i];
			int charWidth = font.charWidth( c );
			currentTextWidth += charWidth;
			if ( c == '\n' ) {
				targetList.add( new String( chars, startIndex, i - startIndex ) );
				currentTextWidth = 0;
				lastSpaceIndex = -1;
				widthToCheck = newLineFittingStringWidth;
				startIndex = i + 1;
				// the loop continues with the character following the newline
				i = startIndex - 1;
			} else if (currentTextWidth >= widthToCheck) {
				if (lastSpaceIndex == -1) {
					// even a single word does not fit on the screen!:
					if (i == startIndex) {
						// a character wider than the whole line stands alone on it
						targetList.add( new String( chars, i, 1 ) );
						startIndex = i + 1;
					} else {
						i--;
						targetList.add( new String( chars, startIndex, i-startIndex ) );
						startIndex = i;
					}
					currentTextWidth = 0;
				} else {
					String line = new String( chars, startIndex, lastSpaceIndex-startIndex );
					// Carries over the width measured after the space as the start width of the
					// new line. Example: 50 up to the space and 80 now leaves 30.
					currentTextWidth -= lastSpaceWidth;
					targetList.add( line );
					startIndex = lastSpaceIndex+1;				
					lastSpaceIndex = -1;
				}
				// Every line after the first is checked against the width for new lines.
				widthToCheck = newLineFittingStringWidth;
			} else if (c == ' ' || c == '\t') {
				lastSpaceIndex = i;
				lastSpaceWidth = currentTextWidth;
			} 
		} // for each character
		targetList.add( new String( chars, startIndex, chars.length - startIndex ) );
	}

}
