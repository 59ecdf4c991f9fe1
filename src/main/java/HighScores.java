/**
 * Keeps a score table in the record store named "HighScore", creating and seeding it the first
 * time, and reads or overwrites single records by index. saveEntry writes to whichever record
 * setIndex last chose. score is set to 0 and getScore returns it. The static charset, width and
 * digit tables have the shape BitmapFont's constructor takes: each width is the pixel width of the
 * character at the same position.
 */
public final class HighScores
{
	private int score;

	// record index written by saveEntry
	private int index;


	public HighScores()
	{
		// no high scores yet
		score = 0;

		// saveEntry called before setIndex writes to record 1.
		index = 1;

		initRecords();
	}


	public final int getScore()
	{
		return score;
	}


	private final void initRecords()
	{
		// Seeding runs only when the store is missing, so an existing table is kept. It adds 23
		// records in this order: two "0", five name and score pairs from AAA 10000 down to EEE
		// 2000, then "0", "1", "2", "3" and seven more "0".
		if ( !RecordStoreUtil.exists( "HighScore" ) )
		{
			RecordStoreUtil.create( "HighScore" );

			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );

			// write default highscore table
			RecordStoreUtil.addRecord( "HighScore","AAA".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","10000".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","BBB".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","8000".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","CCC".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","6000".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","DDD".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","4000".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","EEE".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","2000".getBytes() );

			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","1".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","2".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","3".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
			RecordStoreUtil.addRecord( "HighScore","0".getBytes() );
		}
	}


	public final String readEntry( int index )
	{
		// The index goes straight to RecordStoreUtil, and the bytes are decoded with the
		// platform's default encoding.
		return new String( RecordStoreUtil.getRecord( "HighScore",index ) );
	}


	public final void saveEntry( String text )
	{
		RecordStoreUtil.setRecord( "HighScore",index,text.getBytes() );
	}


	////////////////////////////////////////////////////////////////
	// HIGH SCORE CHARSET AND STRING INDEXES
	////////////////////////////////////////////////////////////////
	public static final byte charWidths[] =
	{
		7, 7, 7, 7, 7, 7, 7, 7, // A - H
		7, 7, 7, 7, 7, 7, 7, 7, // I - P
		7, 7, 7, 7, 7, 7, 7, 7, // Q - X
		7, 7,                   // Y - Z
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7, // numbers
		3, 3, 4, 3,             // ! : , .
		4, 4, 5, 6, 3, 3        // ( ) - ? ' space
	};


	/**
	 * These 46 characters match the 46 entries of charWidths one to one; '.' is at position 39 and
	 * is 3 pixels wide, and in a BitmapFont built from them 'C' starts 14 pixels into the sheet,
	 * after the widths of 'A' and 'B'.
	 */
	public static final char[] charset =
	{
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
		'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', '!', ':', ',', '.', '(', ')', '-', '?', '\'', ' '
	};


	public static final byte digitWidths[] =
	{
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7 // numbers
	};


	public static final char[] digitChars =
	{
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
	};


	public final void setIndex( int index )
	{
		this.index = index;
	}
}
