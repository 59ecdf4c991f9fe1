/**
 * Draws text from one sheet image in which glyphs sit side by side in charset order, using a clip
 * to show one glyph at a time.
 */
public final class BitmapFont
{
	private byte[] glyphWidths;
	private short[] glyphOffsets;
	private byte glyphHeight;
	private char[] charset;
	private short sheetIndex;
	private int spacing;


	public BitmapFont( short sheetIndex,byte[] glyphWidths,byte glyphHeight,char[] charset )
	{
		this.sheetIndex = sheetIndex;
		this.glyphWidths = glyphWidths;
		this.glyphHeight = glyphHeight;
		this.charset = charset;

		// calculate character offsets
		glyphOffsets = new short[glyphWidths.length];

		// Each glyph's x offset in the sheet is the sum of the widths before it; with widths 7, 7,
		// 3 the offsets are 0, 7, 14.
		for ( int i = 1; i < glyphWidths.length; i++ )
		{
			glyphOffsets[i] += glyphOffsets[i-1] + glyphWidths[i-1];
		}
	}


	/**
	* Draws a string in the font.
	* @param g2d the painter object
	* @param x
	* @param y
	* @param text text to display
	 */
	public final void drawText( Painter g2d,int x,int y,String text )
	{
		drawChars( g2d,x,y,text.toCharArray(),0,text.length() );
	}


	/**
	* Draws a range of characters in the font.
	* @param g2d the painter object
	* @param x
	* @param y
	* @param text text to display
	* @param start starting character index
	* @param end index after the last character
	 */
	public final void drawChars( Painter g2d,int x,int y,char[] text,int start,int end )
	{
		int sourceX = 0;

		// The loop covers start up to end - 1.
		// Characters missing from the charset are skipped and take up no width.
		for ( int i = start; i < end; i++ )
		{
			int glyphIndex;

			if ( ( glyphIndex = indexOf( text[i] ) ) != -1 )
			{
				// calculate the character image output bounding box
				g2d.setClip( x + sourceX,y,glyphWidths[glyphIndex],glyphHeight );

				// draw character image so that it appears inside of the output bounding box
				g2d.drawImage( sheetIndex,x + sourceX - glyphOffsets[glyphIndex],y );

				// calculate next offset x coordinate
				sourceX += glyphWidths[glyphIndex] - spacing;
			}
		}

		// Resets the clip to the full 176x208 game area, not to whatever clip was set before.
		g2d.setClip( 0,0,176,208 );
	}


	public final void drawTextAligned( Painter g2d,int x,int y,String text,byte alignment )
	{
		drawCharsAligned( g2d,x,y,text.toCharArray(),0,text.length(),alignment );
	}


	public final void drawCharsAligned( Painter g2d,int x,int y,char[] text,int start,int end,byte alignment )
	{
		switch ( alignment )
		{
			// Unknown alignment values fall through to left alignment.
			default:

			case 0:
				break;

			// center text
			case 1:
				x -= ( measureRange( text,start,end ) / 2 );
				break;

			// right-align text
			case 2:
				x -= measureRange( text,start,end );
				break;
		}

		drawChars( g2d,x,y,text,start,end );
	}


	/**
	* Searches the charset for a character c.
	*/
	private final int indexOf( char c )
	{
		for ( int i = 0; i < charset.length; i++ )
		{
			if ( charset[i] == c )
			{
				return i;
			}
		}

		return -1;
	}


	/**Gets the width of a character.
	*@param c the character to gather information about.*/
	public final int glyphWidth( char c )
	{
		int index;

		if ( ( index = indexOf( c ) ) != -1 )
		{
			// image width
			return glyphWidths[index];
		}

		return -1;
	}


	/**Measures the width of a string of characters.
	*@param text the string to measure.*/
	public final int measureChars( char[] text )
	{
		return measureRange( text,0,text.length );
	}


	public final int measureRange( char[] text,int start,int end )
	{
		int width = 0;

		// get the width of each character
		for ( int i = start; i < end; i++ )
		{
			int characterWidth;

			if ( ( characterWidth = glyphWidth( text[i] ) ) != -1 )
			{
				width += characterWidth;
			}
		}

		// subtract the spacing between characters
		if ( end - start > 0 )
		{
			// The spacing correction counts characters that have no glyph, so it matches the
			// drawn width only when every character in start..end has one.
			width -= ( end - start - 1 ) * spacing;
		}

		return width;
	}


	/**Measures a string.
	*@param text the string to measure.*/
	public final int measureText( String text )
	{
		return measureChars( text.toCharArray() );
	}


	/**Gets the font height.*/
	public final int getHeight()
	{
		return glyphHeight;
	}


	/**
	 * Splits text into rows no wider than width. The array is changed in place: each newline
	 * becomes a space that stays at the end of its row. A row that has no earlier space inside it
	 * is cut at the first character that does not fit, after at least one character.
	 */
	public final String[] wrapText( char[] text,int width )
	{
		int[] rowOffsets = new int[text.length];
		int rowCount = 0;

		// start of the current row
		int i = 0;

		while ( i < text.length )
		{
			int rowWidth = 0;
			int lastSpace = 0;

			int c = i;

			for ( ; c < text.length; c++ )
			{
				// newline
				if ( text[c] == '\n' )
				{
					text[c] = ' ';
					rowOffsets[rowCount++] = c + 1;
					i = c + 1;
					break;
				}
				else if ( ( rowWidth += glyphWidth( text[c] ) - spacing ) <= width )
				{
					// remember position of the last space
					if ( text[c] == ' ' )
					{
						lastSpace = c;
					}
				}
				// exceeded width; a row keeps at least its first character
				else if ( c > i )
				{
					// last space was inside current row?
					if ( lastSpace > i )
					{
						// break after space (+exclude)
						rowOffsets[rowCount++] = lastSpace + 1;
						i = lastSpace + 1;
					}
					else
					{
						// break string immediately (+include)
						rowOffsets[rowCount++] = c;
						i = c;
					}

					break;
				}
			}

			// break at end
			if ( c == text.length )
			{
				break;
			}
		}

		// add final end point to the list
		if ( i != text.length )
		{
			rowOffsets[rowCount++] = text.length;
		}

		String[] rows;
		rows = new String[rowCount];

		int startX = 0;

		for ( i = 0; i < rowCount; i++ )
		{
			int endX = rowOffsets[i];
			rows[i] = new String( text,startX,endX - startX );
			startX = endX;
		}

		return rows;
	}


	/**Sets the space (pixels) between characters when drawing.
	*@param spacing*/
	public final void setSpacing( int spacing )
	{
		this.spacing = spacing;
	}
}
