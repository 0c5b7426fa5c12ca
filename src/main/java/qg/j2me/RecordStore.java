/*
 * Emulates the J2ME record store on SQLite: each store name is a table with int id and blob value
 * columns in one shared database. The helper and database handle are static, so all stores share
 * them. Each method fetches the writable database again before use, which reopens it after
 * closeRecordStore. Records are addressed by id, and new ids come from the last row's id plus one.
 */
package qg.j2me;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import qg.myandroid.MainActivity;

public class RecordStore
{
	
// ==================================
	
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

	    /**
	     * Opens the single shared database file at version 1; onCreate and onUpgrade do nothing,
	     * since the RecordStore constructor makes the tables per store.
	     */
	    DatabaseHelper(Context context)
	    {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase  db)
	    {
	    	
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	
	    }
	}
	
// ==================================

	private static final String DATABASE_NAME = "j2merms.db";
	private static final int DATABASE_VERSION = 1;
	private static final String ID = "id";
	private static final String VALUE = "value";
	
	private static String TAG = "RecordStore";
	
	private static DatabaseHelper mOpenHelper = null;
	private static SQLiteDatabase m_oData = null;
	/**
	 * Set from the store name and pasted directly into every SQL string.
	 */
	private String TABLE_NAME = "";
	
	private RecordStore(String sRecordStore , boolean bCreate)
	{
		// A null or empty name leaves TABLE_NAME empty and opens no database.
		if( sRecordStore!=null && sRecordStore.length()>0 ) 
		{
			TABLE_NAME = sRecordStore;
			if (mOpenHelper == null)
	        {
		        mOpenHelper = new DatabaseHelper(MainActivity.getActivity());
	        }
			
			m_oData = mOpenHelper.getWritableDatabase();
			try
			{
				// Probes for the table; the query throws when the table is absent, and the catch
				// creates it.
				m_oData.rawQuery("SELECT * FROM "+ TABLE_NAME, null).close(); 
				ATool.print(TAG, "表 "+TABLE_NAME+" 存在");
			}
			catch (Exception e)
			{
				ATool.print(TAG, "表 "+TABLE_NAME+" 不存在");
				m_oData.execSQL("CREATE TABLE " + TABLE_NAME + " (id int,value blob);");
			}
		}
	}
	
	public static RecordStore openRecordStore(String sRecordStore , boolean bCreate) throws Exception
	{
		ATool.print(TAG, "openRecordStore()");

		return new RecordStore(sRecordStore,bCreate);
	}
	
	public static void deleteRecordStore(String sRecordStore) throws Exception
	{
		
	}

	/** RecordStore's method **/
	public int addRecord(byte[] bzData, int iOffset, int iNumBytes)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		int addId = -1;
		
		if( m_oData!=null && iOffset >= 0 && iNumBytes > 0 )
		{
			byte[] record;
			// The whole array is stored as given; otherwise count bytes from offset are copied,
			// e.g. offset 2 and count 3 take indices 2, 3 and 4.
			if( iOffset == 0 && iNumBytes == bzData.length )
			{
				record = bzData;
			}
			else
			{
				record = new byte[iNumBytes];
				for( int i=0; i<iNumBytes; i++ )
				{
					record[i] = bzData[iOffset+i];
				}
			}
			
			try
			{
				String sql = "insert into " + TABLE_NAME + " (id, value) values(?,?);";
				// New id is the last row's id plus one, so a deleted record's id is not given to
				// the next one while later rows remain. Returns -1 if arguments are rejected or the
				// insert fails.
				addId = this.getNextRecordID();
				Object[] args = { 
						addId, 
						record };
				m_oData.execSQL(sql, args);
			}
			catch (Exception e)
			{
				addId = -1;
				e.printStackTrace();
			}
		}
		return addId;
	}
	
	public void setRecord(int iData, byte[] bzData, int iOffSet, int iNumBytes)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		if( m_oData!=null && bzData!=null && iOffSet >= 0 && iNumBytes > 0 )
		{
			ContentValues oValues = new ContentValues();
			// Only the slice from offset, count bytes long, is stored.
			oValues.put(VALUE, java.util.Arrays.copyOfRange(bzData, iOffSet, iOffSet + iNumBytes));
			// Only a row whose id matches is changed; an unknown id updates nothing.
			m_oData.update(TABLE_NAME, oValues, ID+"="+iData, null);
		}
	}
	
	public void closeRecordStore()
	{
		m_oData = mOpenHelper.getWritableDatabase();
		if( m_oData != null )
		{
			// Closing the shared handle affects every open store; the next call on any of them
			// reopens it.
			m_oData.close();
	        m_oData = null;
		}
		mOpenHelper.close();
	}
	
	public void deleteRecord(int iRecord)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		if( m_oData != null ) try
		{
			// An id with no row deletes nothing; failures are printed, not thrown.
			m_oData.execSQL("DELETE FROM " +TABLE_NAME+" WHERE id="+iRecord);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * 返回的值表示RecordStore中下一条将要添加的一条记录将被分配的 recordId，不是当前已有记录的编号。
	 **/
	public int getNextRecordID()
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		if( m_oData != null ) try (Cursor oCursor = m_oData.rawQuery("SELECT * FROM "+TABLE_NAME,null))
		{
			// Takes the last row the cursor returns: ids 1, 2 and 5 give 6, an empty table gives
			// 1, and a failed query gives 0.
			if( oCursor.moveToLast() )
				return oCursor.getInt(oCursor.getColumnIndex(ID))+1;
			else
				return 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return 0;
	}
	
	public int getNumRecords()
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		if( m_oData != null ) try (Cursor oCursor = m_oData.rawQuery("SELECT * FROM "+TABLE_NAME,null))
		{
			// Row count, or 0 when the query fails.
			return oCursor.getCount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public byte[] getRecord(int iData)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		byte[] record = null;
		
		// Ids below 1 skip the query and return null, as do an absent row and a failed query.
		if( m_oData != null && iData > 0 ) try (Cursor oCursor = m_oData.rawQuery("SELECT * FROM " +TABLE_NAME+ " WHERE id="+iData, null))
		{
			if( oCursor.moveToFirst() )
			{
				record = oCursor.getBlob( oCursor.getColumnIndex(VALUE) );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return record;
	}
	
	public int getRecord(int iData, byte[] bzData, int iOffSet)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		// A null buffer or negative offset copies nothing.
		if( bzData==null || iOffSet<0 ) return 0;
		
		byte[] record = this.getRecord(iData);
		if( record==null ) return 0;
		int wCount = bzData.length;
		// Copies from record[iOffSet] into bzData[0], at most bzData.length bytes: record 10,
		// offset 4, buffer 8 copies 6. Always returns 0; an absent record copies nothing.
		if( wCount > record.length-iOffSet )
		{
			// An offset past the record's end makes wCount negative, so nothing is copied: record
			// length 4 and offset 6 give -2.
			wCount = record.length-iOffSet;
		}
		
		for( int i=0; i<wCount; i++ )
		{
			bzData[i] = record[iOffSet+i];
		}
		
		return 0;
	}

	public int getRecordSize(int iData)
	{
		m_oData = mOpenHelper.getWritableDatabase();
		
		byte[] record = this.getRecord(iData);
		
		// Closes the shared helper after the read; later calls reopen the database.
		mOpenHelper.close();
		
		return record==null ? 0 : record.length;
	}
	
	public long getSize()
	{
		Integer num;
		m_oData = mOpenHelper.getReadableDatabase();
		String[ ] col = new String[] { ID, VALUE };
		Cursor cur = m_oData.query(TABLE_NAME, col, null, null, null, null, null);
		num = cur.getCount( );
		cur.close();
		// Counts rows, not bytes.
		return num;
	}

	/** 返回数据库允许的最大尺寸，数据库不可用时返回 0。 **/
	public long getSizeAvailable()
	{
		m_oData = mOpenHelper.getWritableDatabase();
		return m_oData != null ? m_oData.getMaximumSize() : 0;
	}
	
	public int getVersion()
	{
		m_oData = mOpenHelper.getWritableDatabase();
		// The database version, 1 per DATABASE_VERSION, or -1 when there is no database.
		return m_oData != null ? m_oData.getVersion() : -1;
	}
	
	public String getName()
	{
		 return TABLE_NAME;
	}

}
