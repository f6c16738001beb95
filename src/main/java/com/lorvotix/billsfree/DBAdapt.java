/*
 * Copies a prebuilt SQLite file from the app assets into the app's database folder on first run,
 * then opens that copy read-write and runs every insert, update, delete and query of the budgeting
 * data against it. Callers must construct the helper, call createDataBase, then call openDataBase
 * before any data method, because every data method goes through myDataBase, which stays null
 * until openDataBase assigns it. The schema comes entirely from the copied file, so onCreate and
 * onUpgrade do nothing and the string constants only name tables and columns that already exist
 * there. Query methods return Cursors without closing them, so closing is left to the caller.
 * Several queries filter on status or type text read from the app's string resources, so stored
 * values must equal those resource strings to match.
 */
package com.lorvotix.billsfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends SQLiteOpenHelper only so the platform creates the database folder and an empty file. All
 * real access goes through the separate handle myDataBase.
 */
public class DBAdapt extends SQLiteOpenHelper
{

	/**
	 * Income rows link to an account by the account's name text in addIncomeTo, not by its id.
	 */
	public static final String INCOME_TABLE = "Income";

	public static final String KEY_INCOMEDESC = "description";
	/**
	 * Most tables are keyed on a column spelled rowId. SQLite matches identifiers without regard
	 * to case, so rowId, rowid and ROWID all name the same column.
	 */
	public static final String KEY_INCOMEID = "rowId";
	public static final String KEY_INCOMEDATE = "date";
	public static final String KEY_INCOMEAMOUNT = "amount";
	public static final String KEY_INCOMEADDINCOMETO = "addIncomeTo";
	public static final String KEY_INCOMENOTES = "notes";

	public static final String PAYEES_TABLE = "Payees";

	public static final String KEY_PAYEEID = "rowId";
	public static final String KEY_PAYEENAME = "payeeName";
	public static final String KEY_PAYEEACCOUNTNUMBER = "accountNumber";
	public static final String KEY_PAYEEPHONENUMBER = "phoneNumber";
	public static final String KEY_PAYEEWEBSITE = "website";
	public static final String KEY_PAYEENOTES = "notes";

	public static final String ACCOUNTSTRANSFER_TABLE = "AccountTransfer";

	/**
	 * Transfer columns are capitalised; the literal "FromAccount" and "ToAccount" in the transfer
	 * queries must stay equal to these values.
	 */
	public static final String KEY_TRANSFERID = "rowId";
	public static final String KEY_TRANSFERDATE = "Date";
	public static final String KEY_TRANSFERFROMACCOUNT = "FromAccount";
	public static final String KEY_TRANSFERTOACCOUNT = "ToAccount";
	public static final String KEY_TRANSFERFROMAMOUNT = "FromAmount";
	public static final String KEY_TRANSFERTOAMOUNT = "ToAmount";
	public static final String KEY_TRANSFERNOTES = "Notes";

	public static final String ACCOUNTS_TABLE = "Accounts";

	public static final String KEY_ACCOUNTID = "rowId";
	public static final String KEY_ACCOUNTNAME = "accountName";
	public static final String KEY_ACCOUNTTYPE = "accountType";
	public static final String KEY_ACCOUNTBALANCE = "accountBalance";
	public static final String KEY_ACCOUNTDATE = "accountDate";

	/**
	 * BillsTable holds individual bills, each with its own due date and status. It is a different
	 * table from RECEIPTS_TABLE, whose value is "Bills".
	 */
	public static final String BILLS_TABLE = "BillsTable";

	public static final String KEY_BILLSID = "rowId";
	public static final String KEY_BILLSNAME = "name";
	public static final String KEY_BILLSSUBCATEGORY = "subCategory";
	public static final String KEY_BILLSAMOUNT = "amount";
	public static final String KEY_BILLSTYPE = "type";
	public static final String KEY_BILLSPAYDATE = "paydate";
	public static final String KEY_BILLSDUEDATE = "duedate";
	public static final String KEY_BILLSSTATUS = "status";
	public static final String KEY_BILLSNOTES = "notes";
	/**
	 * Maps to the column imageName. addNewBill stores the id of a recurrent row there, and
	 * getBillsWithRecurrent and getTotalBillsWithRecurrent match on it.
	 */
	public static final String KEY_BILLSRECURENTID = "imageName";

	/**
	 * Each subCategories row carries its own name and image plus a parent catName and catImage.
	 * getSubCategories filters on the parent name, and the category methods read and write the
	 * subcategory columns.
	 */
	public static final String SUBCATEGORIES_TABLE = "subCategories";

	public static final String CATEGORIES_TABLE = "Categories";
	public static final String KEY_CATID = "rowId";
	public static final String KEY_CAT = "catName";

	// Subcategories
	public static final String KEY_SUBCATID = "rowId";
	/**
	 * Same text as KEY_CAT. This is the parent-name column inside subCategories that
	 * getSubCategories and updateCategoryNameInSub use.
	 */
	public static final String KEY_CATNAME = "catName";
	public static final String KEY_SUBCATNAME = "subcatName";
	public static final String KEY_SUBCATIMAGE = "subcatImage";
	public static final String KEY_CATIMAGE = "catImage";

	/**
	 * Expense has no key constants of its own. Its queries reuse KEY_INCOMEID, KEY_INCOMEDATE,
	 * KEY_BILLSAMOUNT, KEY_BILLSSUBCATEGORY and KEY_BILLSNOTES because their values equal its
	 * column names, and they add the literals category, payee and payFrom.
	 */
	public static final String EXPENSE_TABLE = "Expense";

	public static final String CURRENCY_TABLE = "Currency";
	public static final String KEY_CURRENCYNAME = "CurrencyName";
	public static final String KEY_CURRENCYCODE = "CurrencyCode";
	public static final String KEY_CURRENCYSYMBOL = "CurrencySymbol";
	public static final String KEY_CURRENCYROWID = "currencyrowId";

	/**
	 * Holds single values in fixed rows. addSavedDuration writes the row with rowid 1, and the
	 * purchase methods read and update the row with rowid 2.
	 */
	public static final String SAVEDPERIOD_TABLE = "SavedPeriod";
	public static final String KEY_SAVEDDURATION = "savedduration";
	public static final String KEY_SAVEDDURATIONID = "rowid";

	public static final String RECEIPTS_TABLE = "Bills";
	public static final String KEY_RECEIPTID = "rowId";
	public static final String KEY_RECEIPTNAME = "billType";

	/**
	 * BudgetHistory holds recurring bill templates. The constant names and the column names
	 * differ: the name goes to Category, the subcategory to SubCategory, the due date to FromDate,
	 * the end date to ToDate and the notes to subCatImage.
	 */
	public static final String RECURENT_TABLE = "BudgetHistory";
	public static final String KEY_RECURRENTID = "rowId";
	public static final String KEY_RECURRENTCATEGORY = "SubCategory";
	public static final String KEY_RECURRENTNAME = "Category";
	public static final String KEY_RECURRENTAMOUNT = "Amount";
	public static final String KEY_RECURRENTDUEDATE = "FromDate";
	public static final String KEY_RECURRENTNOTES = "subCatImage";
	public static final String KEY_RECURRENTCYCLE = "Cycle";
	public static final String KEY_RECURRENTENDDATE = "ToDate";
	public static final String KEY_RECURRENTTYPEANDAUTOPAY = "ExpType";

	/**
	 * Handed to the helper. onUpgrade is empty, so raising this value changes no schema; the
	 * copied asset alone defines the tables.
	 */
	private static final int DATABASE_VERSION = 1;
	static String packageName = HomeActivity.class.getPackage().getName();

	/**
	 * The folder where SQLiteOpenHelper places DB_NAME, taken from the context. The copy lands
	 * here and openDataBase opens it from here.
	 */
	private final String DB_PATH;

	/**
	 * Serves both as the asset name read by copyDataBase and as the file name on the device, so
	 * the asset and the target file share one name.
	 */
	private static String DB_NAME = "budget.db";
	/**
	 * Opened by openDataBase straight from the path, not through getWritableDatabase. It stays
	 * null until then, so any data method called earlier throws NullPointerException.
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Needed for the asset stream in copyDataBase and for the status and type strings read from
	 * resources.
	 */
	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DBAdapt( Context context )
	{
		// A null factory gives the default cursor type for the helper's own handle.
		super( context , DB_NAME , null , DATABASE_VERSION );
		this.myContext = context;
		// Takes the folder that getDatabasePath would use and appends a slash, so DB_PATH +
		// DB_NAME is the full file path that checkDataBase, copyDataBase and openDataBase all
		// share.
		DB_PATH = context.getDatabasePath( DB_NAME ).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException
	{
		// Only the file's existence counts here. Any file at the path, whatever its content, skips
		// the copy.
		boolean dbExist = checkDataBase();

		if( dbExist )
		{
			// do nothing - database already exist
		}
		else
		{
			// By calling this method and empty database will be created into
			// the default system path of your application so we are gonna be
			// able to overwrite that database with our database.
			this.getReadableDatabase();
			// The helper lets go of the empty file and its journal before the copy replaces it.
			this.close();

			// A copy failure becomes an Error, which is unchecked, so the IOException declared by
			// this method never reaches callers from this step.
			try
			{
				copyDataBase();

			}
			catch( IOException e )
			{
				// Only this message reaches the caller; the IOException is not attached as the
				// cause.
				throw new Error( "Error copying database" );
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{

		boolean checkdb = false;
		// Must build the same path that copyDataBase writes to and openDataBase opens.
		String myPath = DB_PATH + DB_NAME;
		try
		{
			File dbfile = new File( myPath );
			// Returns false both when no file is there and when the path cannot be checked, and
			// either case leads to a fresh copy.
			checkdb = dbfile.exists();
		}
		catch( SQLiteException e )
		{

			System.out.println( "Database doesn't exist" );

		}

		return checkdb;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copyDataBase() throws IOException
	{

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open( DB_NAME );

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream( outFileName );

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		// A 1024-byte buffer carries the asset across in chunks. For example, a 2500-byte asset is
		// usually written as 1024, 1024 and 452 bytes.
		int length;
		// read returns -1 at end of stream, and the loop stops at the first count that is not
		// positive.
		while( ( length = myInput.read( buffer ) ) > 0 )
		{
			// Writes only the bytes just read, so a short final read does not append stale buffer
			// content.
			myOutput.write( buffer , 0 , length );
		}

		// Close the streams
		myOutput.flush();
		// FileOutputStream opens in overwrite mode, so the copy replaces the empty file the helper
		// created rather than appending to it.
		myOutput.close();
		myInput.close();

	}

	/**
	 * Returns this so construction and opening can be chained in one expression. Each call assigns
	 * a new handle to myDataBase.
	 */
	public DBAdapt openDataBase() throws SQLException
	{

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opens without the create flag, so the file must already exist; otherwise the platform
		// throws an SQLiteException. createDataBase must run first.
		myDataBase = SQLiteDatabase.openDatabase( myPath , null ,
				SQLiteDatabase.OPEN_READWRITE );
		return this;
	}

	@Override
	public synchronized void close()
	{
		// Guards the case where close runs before openDataBase, as it does inside createDataBase
		// on first run.
		if( myDataBase != null )
		{
			myDataBase.close();
		}
		// Closes any handle the helper opened itself, such as the one from getReadableDatabase in
		// createDataBase.
		super.close();
	}

	/**
	 * Runs only when getReadableDatabase in createDataBase creates the empty file. No tables are
	 * needed because the copy overwrites that file next.
	 */
	@Override
	public void onCreate( SQLiteDatabase db )
	{
	}

	/**
	 * Left empty, so a change of DATABASE_VERSION adds or changes nothing; the schema is whatever
	 * the asset file holds.
	 */
	@Override
	public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion )
	{
	}

	/**
	 * Every value is stored as the string given, including the balance. The row id that insert
	 * returns is dropped.
	 */
	public void addAccount( String Name , String type , String Balance ,
			String date )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_ACCOUNTNAME , Name );
		values.put( KEY_ACCOUNTTYPE , type );
		values.put( KEY_ACCOUNTBALANCE , Balance );
		values.put( KEY_ACCOUNTDATE , date );
		myDataBase.insert( ACCOUNTS_TABLE , null , values );
	}

	/**
	 * Inserts one Payees row. Expense and bill queries refer to a payee by name text, not by this
	 * row's id.
	 */
	public void addPayee( String Name , String Accountno , String Phoneno ,
			String Website , String Notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_PAYEENAME , Name );
		values.put( KEY_PAYEEACCOUNTNUMBER , Accountno );
		values.put( KEY_PAYEEPHONENUMBER , Phoneno );
		values.put( KEY_PAYEEWEBSITE , Website );
		values.put( KEY_PAYEENOTES , Notes );
		myDataBase.insert( PAYEES_TABLE , null , values );
	}

	/**
	 * Addincometo holds an account name; getIncomeByAccount and updateAccountNameInIncome match on
	 * that exact text.
	 */
	public void addIncome( String Description , String Date , String Amount ,
			String Addincometo , String Notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_INCOMEDESC , Description );
		values.put( KEY_INCOMEDATE , Date );
		values.put( KEY_INCOMEAMOUNT , Amount );
		values.put( KEY_INCOMEADDINCOMETO , Addincometo );
		values.put( KEY_INCOMENOTES , Notes );
		myDataBase.insert( INCOME_TABLE , null , values );
	}

	/**
	 * Returns the new row id, or -1 if the platform insert fails.
	 */
	public long addAccountTransfer( String date , String fromAccount ,
			String toAccount , String fromAmount , String toAmount ,
			String notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_TRANSFERDATE , date );
		values.put( KEY_TRANSFERFROMACCOUNT , fromAccount );
		values.put( KEY_TRANSFERTOACCOUNT , toAccount );
		values.put( KEY_TRANSFERFROMAMOUNT , fromAmount );
		values.put( KEY_TRANSFERTOAMOUNT , toAmount );
		values.put( KEY_TRANSFERNOTES , notes );
		return myDataBase.insert( ACCOUNTSTRANSFER_TABLE , null , values );
	}

	/**
	 * Writes only the subcategory name and image, so catName is not set and getSubCategories(cat)
	 * does not return this row for any given cat.
	 */
	public void addSubCategory( String subCategoryName , String imagename )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SUBCATNAME , subCategoryName );
		values.put( KEY_SUBCATIMAGE , imagename );

		myDataBase.insert( SUBCATEGORIES_TABLE , null , values );
	}

	/**
	 * Deletes by key; an id that matches no row deletes nothing and raises no error.
	 */
	public void deleteIncome( String incomeId )
	{
		myDataBase.delete( INCOME_TABLE , KEY_INCOMEID + " = ?" ,
				new String[] { incomeId } );
	}

	/**
	 * KEY_INCOMEID is used as the key name because its value "rowId" is also the Expense key
	 * column.
	 */
	public void deleteExpense( String expenseId )
	{
		myDataBase.delete( EXPENSE_TABLE , KEY_INCOMEID + " = ?" ,
				new String[] { expenseId } );
	}

	public void deletePayee( String payeeId )
	{
		myDataBase.delete( PAYEES_TABLE , KEY_PAYEEID + " = ?" ,
				new String[] { payeeId } );
	}

	public void deleteTransfer( String transferId )
	{
		// KEY_INCOMEID and KEY_TRANSFERID share the value "rowId", so this matches the transfer
		// key.
		myDataBase.delete( ACCOUNTSTRANSFER_TABLE , KEY_INCOMEID
				+ " = ?" , new String[] { transferId } );
	}

	public void deleteAccount( String accountId )
	{
		myDataBase.delete( ACCOUNTS_TABLE , KEY_ACCOUNTID + " = ?" ,
				new String[] { accountId } );
	}

	public void deleteSubCategory( String subcategoryId )
	{
		// KEY_ACCOUNTID is "rowId" as well, so this deletes the subCategories row with that key,
		// the same effect as deleteCategory.
		myDataBase.delete( SUBCATEGORIES_TABLE , KEY_ACCOUNTID
				+ " = ?" , new String[] { subcategoryId } );
	}

	/**
	 * Overwrites every column of the matching row, so any argument passed as null clears that
	 * column.
	 */
	public void updateIncome( String id , String Description , String Date ,
			String Amount , String Addincometo , String Notes )
	{
		ContentValues values = new ContentValues();
		// Writes the key back with the same value used in the where clause, so the row keeps its
		// id.
		values.put( KEY_INCOMEID , id );
		values.put( KEY_INCOMEDESC , Description );
		values.put( KEY_INCOMEDATE , Date );
		values.put( KEY_INCOMEAMOUNT , Amount );
		values.put( KEY_INCOMEADDINCOMETO , Addincometo );
		values.put( KEY_INCOMENOTES , Notes );
		myDataBase.update( INCOME_TABLE , values , KEY_INCOMEID
				+ " = ?" , new String[] { id } );
	}

	public void updateAccount( String id , String Name , String type ,
			String Balance , String date )
	{
		ContentValues values = new ContentValues();
		// As in updateIncome, the key is rewritten with its own value, and every other column is
		// replaced.
		values.put( KEY_ACCOUNTID , id );
		values.put( KEY_ACCOUNTNAME , Name );
		values.put( KEY_ACCOUNTTYPE , type );
		values.put( KEY_ACCOUNTBALANCE , Balance );
		values.put( KEY_ACCOUNTDATE , date );
		myDataBase.update( ACCOUNTS_TABLE , values , KEY_ACCOUNTID
				+ " = ?" , new String[] { id } );
	}

	/**
	 * Unlike the other updates it leaves the key out of the values; the rest of the row is fully
	 * replaced.
	 */
	public void updateAccountTransfer( String id , String date ,
			String fromAccount , String toAccount , String fromAmount ,
			String toAmount , String notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_TRANSFERDATE , date );
		values.put( KEY_TRANSFERFROMACCOUNT , fromAccount );
		values.put( KEY_TRANSFERTOACCOUNT , toAccount );
		values.put( KEY_TRANSFERFROMAMOUNT , fromAmount );
		values.put( KEY_TRANSFERTOAMOUNT , toAmount );
		values.put( KEY_TRANSFERNOTES , notes );
		myDataBase.update( ACCOUNTSTRANSFER_TABLE , values ,
				KEY_TRANSFERID + " = ?" , new String[] { id } );
	}

	/**
	 * Income links to accounts by name, so renaming an account needs this cascade. For example,
	 * "Cash" to "Wallet" rewrites addIncomeTo on every income row that held "Cash", and rows with
	 * any other name are untouched.
	 */
	public void updateAccountNameInIncome( String oldacctName , String newacctName )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_INCOMEADDINCOMETO , newacctName );
		myDataBase.update( INCOME_TABLE , values ,
				KEY_INCOMEADDINCOMETO + " = ?" , new String[] { oldacctName } );
	}

	/**
	 * Full-row overwrite keyed by id, with the id written back unchanged.
	 */
	public void updatePayee( String id , String Name , String Accountno ,
			String Phoneno , String Website , String Notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_PAYEEID , id );
		values.put( KEY_PAYEENAME , Name );
		values.put( KEY_PAYEEACCOUNTNUMBER , Accountno );
		values.put( KEY_PAYEEPHONENUMBER , Phoneno );
		values.put( KEY_PAYEEWEBSITE , Website );
		values.put( KEY_PAYEENOTES , Notes );
		myDataBase.update( PAYEES_TABLE , values , KEY_PAYEEID
				+ " = ?" , new String[] { id } );
	}

	/**
	 * Replaces the name and image of one subcategory. Bills and recurrent rows keep the old name
	 * until updateSubCategoryInBills and updateSubCategoryInRecurrent run with the old and new
	 * names.
	 */
	public void updateSubCategory( String id , String SubCategoryName ,
			String imageName )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SUBCATID , id );
		values.put( KEY_SUBCATNAME , SubCategoryName );
		values.put( KEY_SUBCATIMAGE , imageName );

		myDataBase.update( SUBCATEGORIES_TABLE , values , KEY_SUBCATID
				+ " = ?" , new String[] { id } );
	}

	/**
	 * Bills refer to a subcategory by name text; this rewrites every bill holding oldname.
	 */
	public void updateSubCategoryInBills( String oldname , String newname )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_BILLSSUBCATEGORY , newname );

		myDataBase.update( BILLS_TABLE , values , KEY_BILLSSUBCATEGORY
				+ " = ?" , new String[] { oldname } );
	}

	/**
	 * Same rename cascade for recurrent templates, whose subcategory lives in the column
	 * SubCategory.
	 */
	public void updateSubCategoryInRecurrent( String oldname , String newname )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_RECURRENTCATEGORY , newname );

		myDataBase.update( RECURENT_TABLE , values , KEY_RECURRENTCATEGORY
				+ " = ?" , new String[] { oldname } );
	}

	/**
	 * Renames the parent category on every subcategory row under it and sets the same catImage on
	 * all of them at once.
	 */
	public void updateCategoryNameInSub( String oldCategoryName ,
			String newCategoryName , String ImageName )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_CATNAME , newCategoryName );
		values.put( KEY_CATIMAGE , ImageName );

		myDataBase.update( SUBCATEGORIES_TABLE , values , KEY_CATNAME
				+ " = ?" , new String[] { oldCategoryName } );
	}

	/**
	 * Exact, unordered match on the parent name; a category with no subcategories gives an empty
	 * cursor.
	 */
	public Cursor getSubCategories( String MainCat )
	{
		Cursor categories = myDataBase.query( SUBCATEGORIES_TABLE , new String[] {
				KEY_SUBCATID , KEY_CATNAME , KEY_SUBCATNAME , KEY_SUBCATIMAGE } ,
				KEY_CATNAME + "=?" , new String[] { MainCat } , null , null , null );
		return categories;
	}

	/**
	 * Newest accountDate first, with the order following SQLite's comparison of the stored date
	 * values.
	 */
	public Cursor getAccounts()
	{
		return myDataBase.query( ACCOUNTS_TABLE , new String[] { KEY_ACCOUNTID ,
				KEY_ACCOUNTNAME , KEY_ACCOUNTTYPE , KEY_ACCOUNTBALANCE ,
				KEY_ACCOUNTDATE } , null , null , null , null , KEY_ACCOUNTDATE
				+ " desc" );
	}

	/**
	 * Returns the balance column only; an unknown id gives zero rows rather than null.
	 */
	public Cursor getAccountBal( String rowId )
	{
		return myDataBase.query( ACCOUNTS_TABLE , new String[] { KEY_ACCOUNTBALANCE } ,
				" " + KEY_ACCOUNTID + " = ?" , new String[] { rowId } , null , null ,
				null );
	}

	/**
	 * BETWEEN includes both bounds. The dates are bound as strings, so the range only works when
	 * the stored date text sorts in date order.
	 */
	public Cursor getIncome( String fromDate , String toDate )
	{
		return myDataBase.query( INCOME_TABLE , new String[] { KEY_INCOMEID ,
				KEY_INCOMEDESC , KEY_INCOMEDATE , KEY_INCOMEAMOUNT ,
				KEY_INCOMEADDINCOMETO , KEY_INCOMENOTES } , KEY_INCOMEDATE
				+ " between ? and ?" , new String[] { fromDate , toDate } , null ,
				null , KEY_INCOMEDATE + " desc" );
	}

	/**
	 * The leading space in the selection has no effect on the SQL.
	 */
	public Cursor getIncomeById( String id )
	{
		return myDataBase.query( INCOME_TABLE , new String[] { KEY_INCOMEID ,
				KEY_INCOMEDESC , KEY_INCOMEDATE , KEY_INCOMEAMOUNT ,
				KEY_INCOMEADDINCOMETO , KEY_INCOMENOTES } , " " + KEY_INCOMEID
				+ " = ?" , new String[] { id } , null , null , null );
	}

	/**
	 * The column order differs from getIncome, with amount before date, and callers reading by
	 * index depend on this order.
	 */
	public Cursor getIncomeByAccount( String accountname )
	{
		return myDataBase.query( INCOME_TABLE , new String[] { KEY_INCOMEID ,
				KEY_INCOMEDESC , KEY_INCOMEAMOUNT , KEY_INCOMEDATE } ,
				" " + KEY_INCOMEADDINCOMETO + " = ?" , new String[] { accountname } ,
				null , null , KEY_INCOMEDATE + " desc" );
	}

	/**
	 * Combines the account-name match with the inclusive date range; the arguments must come in
	 * the order account, from, to to fill the placeholders.
	 */
	public Cursor getIncomeByAccountBetweenDates( String accountname ,
			String fromDate , String toDate )
	{
		return myDataBase.query( INCOME_TABLE , new String[] { KEY_INCOMEID ,
				KEY_INCOMEDESC , KEY_INCOMEAMOUNT , KEY_INCOMEDATE } ,
				" " + KEY_INCOMEADDINCOMETO + " = ? and " + KEY_INCOMEDATE
						+ " between ? and ?" , new String[] { accountname ,
						fromDate , toDate } , null , null , KEY_INCOMEDATE + " desc" );
	}

	/**
	 * Every payee, in no set order.
	 */
	public Cursor getPayee()
	{
		return myDataBase.query( PAYEES_TABLE , new String[] { KEY_PAYEEID ,
				KEY_PAYEENAME , KEY_PAYEEACCOUNTNUMBER , KEY_PAYEEPHONENUMBER ,
				KEY_PAYEEWEBSITE , KEY_PAYEENOTES } , null , null , null , null ,
				null );
	}

	/**
	 * The projection leaves out the key. If the query throws, the exception is swallowed and null
	 * is returned, so callers must check for null as well as for empty.
	 */
	public Cursor getPayeeById( String id )
	{
		Cursor c = null;
		try
		{
			c = myDataBase.query( PAYEES_TABLE , new String[] { KEY_PAYEENAME ,
					KEY_PAYEEACCOUNTNUMBER , KEY_PAYEEPHONENUMBER ,
					KEY_PAYEEWEBSITE , KEY_PAYEENOTES } , " " + KEY_PAYEEID + " = ?" ,
					new String[] { id } , null , null , null );
		}
		catch( Exception e )
		{
		}
		return c;
	}

	/**
	 * Reads only the amount of Expense rows whose payee text equals payeeName. The amounts are not
	 * summed, and the method returns null if the query throws.
	 */
	public Cursor getPayeeAmount( String payeeName )
	{
		Cursor c = null;
		try
		{
			c = myDataBase.query( EXPENSE_TABLE , new String[] { KEY_BILLSAMOUNT } ,
					" payee = ?" , new String[] { payeeName } , null , null , null );
		}
		catch( Exception e )
		{
		}
		return c;
	}

	/**
	 * Expense rows for one payee name, with key, subcategory and amount; it has no exception
	 * guard.
	 */
	public Cursor getPayeeDetails( String payeeName )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT } , " payee = ?" ,
				new String[] { payeeName } , null , null , null );
	}

	/**
	 * Outgoing side of transfers: rows where the account is the source, carrying FromAmount.
	 */
	public Cursor getTransferFromAccount( String accountname )
	{
		return myDataBase.query( ACCOUNTSTRANSFER_TABLE , new String[] {
				KEY_TRANSFERID , KEY_TRANSFERFROMAMOUNT , KEY_TRANSFERDATE ,
				KEY_TRANSFERFROMACCOUNT } , " FromAccount = ?" ,
				new String[] { accountname } , null , null , KEY_TRANSFERDATE
						+ " desc" );
	}

	/**
	 * Same outgoing view limited to an inclusive due-date range on the Date column.
	 */
	public Cursor getTransferFromAccountBetweenDates( String accountname ,
			String fromDate , String toDate )
	{
		return myDataBase.query( ACCOUNTSTRANSFER_TABLE , new String[] {
				KEY_TRANSFERID , KEY_TRANSFERFROMAMOUNT , KEY_TRANSFERDATE ,
				KEY_TRANSFERFROMACCOUNT } , " FromAccount = ? and "
				+ KEY_TRANSFERDATE + " between ? and ?" , new String[] {
				accountname , fromDate , toDate } , null , null , KEY_TRANSFERDATE
				+ " desc" );
	}

	/**
	 * Incoming side: rows where the account is the target, carrying ToAmount, which may differ
	 * from FromAmount for the same transfer.
	 */
	public Cursor getTransferToAccount( String accountname )
	{
		return myDataBase.query( ACCOUNTSTRANSFER_TABLE , new String[] {
				KEY_TRANSFERID , KEY_TRANSFERTOAMOUNT , KEY_TRANSFERDATE ,
				KEY_TRANSFERTOACCOUNT } , " ToAccount = ?" , new String[] {
				accountname } , null , null , KEY_TRANSFERDATE + " desc" );
	}

	/**
	 * Incoming transfers within an inclusive date range; argument order is account, from, to.
	 */
	public Cursor getTransferToAccountBetweenDates( String accountname ,
			String fromDate , String toDate )
	{
		return myDataBase.query( ACCOUNTSTRANSFER_TABLE , new String[] {
				KEY_TRANSFERID , KEY_TRANSFERTOAMOUNT , KEY_TRANSFERDATE ,
				KEY_TRANSFERTOACCOUNT } , " ToAccount = ? and " + KEY_TRANSFERDATE
				+ " between ? and ?" , new String[] { accountname , fromDate ,
				toDate } , null , null , KEY_TRANSFERDATE + " desc" );
	}

	/**
	 * KEY_INCOMENOTES is "notes", which SQLite resolves to the Notes column. FromAmount is not in
	 * the projection.
	 */
	public Cursor getAccountTransferById( String id )
	{
		return myDataBase.query( ACCOUNTSTRANSFER_TABLE , new String[] {
				KEY_TRANSFERID , KEY_TRANSFERDATE , KEY_TRANSFERFROMACCOUNT ,
				KEY_TRANSFERTOACCOUNT , KEY_TRANSFERTOAMOUNT , KEY_INCOMENOTES } ,
				" " + KEY_TRANSFERID + " = ?" , new String[] { id } , null , null , null );
	}

	/**
	 * Returns raw category and amount pairs in the range; any totals per category are left to the
	 * caller.
	 */
	public Cursor getExpenseCat( String fromDate , String toDate )
	{
		return myDataBase.query( EXPENSE_TABLE ,
				new String[] { "category" , KEY_BILLSAMOUNT } ,
				KEY_INCOMEDATE + " between ? and ?" , new String[] { fromDate ,
						toDate } , null , null , null );
	}

	/**
	 * Raw date and amount pairs, one per expense, for the caller to group.
	 */
	public Cursor getExpenseDates( String fromDate , String toDate )
	{
		return myDataBase.query( EXPENSE_TABLE ,
				new String[] { KEY_INCOMEDATE , KEY_BILLSAMOUNT } ,
				KEY_INCOMEDATE + " between ? and ?" , new String[] { fromDate ,
						toDate } , null , null , null );
	}

	/**
	 * Expenses of one category within an inclusive date range, unordered.
	 */
	public Cursor getExpenseSubCat( String Category , String fromDate , String toDate )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT } , " category = ? and "
				+ KEY_INCOMEDATE + " between ? and ?" , new String[] { Category ,
				fromDate , toDate } , null , null , null );
	}

	/**
	 * Returns all Expenses that are associated with the subcategory provided.
	 * 
	 * @param subCategory
	 *            Subcategory.
	 * @return Database cursor various expense associated with subCategory.
	 */
	public Cursor getSubCatInExpense( String subCategory )
	{
		return myDataBase.query( EXPENSE_TABLE ,
				new String[] { KEY_INCOMEID , KEY_BILLSSUBCATEGORY } ,
				" subCategory = ?" , new String[] { subCategory } , null , null ,
				null );
	}

	/**
	 * Exact date match only, with no ordering.
	 */
	public Cursor getExpenseSubCatByDate( String date )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT } , " date = ?" ,
				new String[] { date } , null , null , null );
	}

	/**
	 * Method returns a list of all the expenses for a specific date
	 * 
	 * @param date
	 *            - the date for the expenses
	 * @return db Database cursor with all expenses for the specific date
	 */
	public Cursor getExpenseByDate( String date )
	{
		// Every row shares the same date, so the descending sort on date leaves their relative
		// order unspecified.
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT , KEY_INCOMEDATE } ,
				" date = ?" , new String[] { date } , null , null , KEY_INCOMEDATE
						+ " desc" );
	}

	/**
	 * Method returns a list of all the expenses paid from a specific account
	 * 
	 * @param accountname
	 *            - the name of the account
	 * @return db Database cursor with all expenses
	 */
	public Cursor getExpenseByAccount( String accountname )
	{
		// payFrom holds an account name, so expenses link to accounts by name just as income does.
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT , KEY_INCOMEDATE } ,
				" payFrom = ?" , new String[] { accountname } , null , null ,
				KEY_INCOMEDATE + " desc" );
	}

	/**
	 * Method returns a list of all the expenses paid from a specific account
	 * within a date range
	 * 
	 * @param accountname
	 *            - the name of the account
	 * @param fromDate
	 * @param toDate
	 * @return db Database cursor with all expenses within date range
	 */
	public Cursor getExpenseByAccountBetweenDates( String accountname ,
			String fromDate , String toDate )
	{
		// The date column is written as the literal "date", which equals KEY_INCOMEDATE.
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT , KEY_INCOMEDATE } ,
				" payFrom = ? and date between ? and ?" , new String[] {
						accountname , fromDate , toDate } , null , null ,
				KEY_INCOMEDATE + " desc" );
	}

	/**
	 * The only Expense query that returns payee, payFrom and notes together with the row.
	 */
	public Cursor getExpenseById( String id )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_INCOMEID ,
				"category" , KEY_BILLSSUBCATEGORY , KEY_BILLSAMOUNT ,
				KEY_INCOMEDATE , "payee" , "payFrom" ,
				KEY_BILLSNOTES } , " rowId = ?" , new String[] { id } , null ,
				null , null );
	}

	/**
	 * Amount only, for all dates, for one category.
	 */
	public Cursor getExpenseAmountByCat( String cat )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_BILLSAMOUNT } ,
				" category = ?" , new String[] { cat } , null , null , null );
	}

	/**
	 * Amount only for one exact date.
	 */
	public Cursor getExpenseAmountByDate( String date )
	{
		return myDataBase.query( EXPENSE_TABLE , new String[] { KEY_BILLSAMOUNT } ,
				" date = ?" , new String[] { date } , null , null , null );
	}

	/**
	 * All currencies with name and code, in table order.
	 */
	public Cursor getCurrencyNames()
	{
		return myDataBase.query( CURRENCY_TABLE , new String[] { KEY_CURRENCYNAME ,
				KEY_CURRENCYCODE } , null , null , null , null , null );
	}

	/**
	 * Reads the fixed row with rowid 2; the cursor is empty if that row is absent.
	 */
	public Cursor getPurchaseFromDatabase()
	{
		return myDataBase.query( SAVEDPERIOD_TABLE , new String[] { KEY_SAVEDDURATION } ,
				" " + KEY_SAVEDDURATIONID + " = ?" , new String[] { "2" } , null , null ,
				null );
	}

	/**
	 * Inserts a new row and returns its id. SQLite gives it one more than the largest existing
	 * rowid, so it becomes row 2 only when row 1 is the highest row present.
	 */
	public long addPurchaseInDatabase( String purchase )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SAVEDDURATION , purchase );
		return myDataBase.insert( SAVEDPERIOD_TABLE , null , values );
	}

	/**
	 * Updates row 2 only. If that row does not exist the update changes nothing, and the value is
	 * not inserted.
	 */
	public void updatePurchaseInDatabase( String status )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SAVEDDURATION , status );
		myDataBase.update( SAVEDPERIOD_TABLE , values , "rowId = ?" ,
				new String[] { "2" } );
	}

	/**
	 * The amount column receives AmountandReceipt as one string, and reccid is stored in imageName
	 * to tie the bill to its recurrent template.
	 */
	public long addNewBill( String name , String category ,
			String AmountandReceipt , String type , String paydate , String duedate ,
			String status , String notes , String reccid )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_BILLSNAME , name );
		values.put( KEY_BILLSSUBCATEGORY , category );
		values.put( KEY_BILLSAMOUNT , AmountandReceipt );
		values.put( KEY_BILLSTYPE , type );
		values.put( KEY_BILLSPAYDATE , paydate );
		values.put( KEY_BILLSDUEDATE , duedate );
		values.put( KEY_BILLSSTATUS , status );
		values.put( KEY_BILLSNOTES , notes );
		values.put( KEY_BILLSRECURENTID , reccid );
		return myDataBase.insert( BILLS_TABLE , null , values );
	}

	/**
	 * Exact due date and exact status, both as text.
	 */
	public Cursor getBillsbyDate( String Date , String Status )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSNAME , KEY_BILLSAMOUNT ,
						KEY_BILLSTYPE , KEY_BILLSSTATUS , KEY_BILLSSUBCATEGORY } ,
				KEY_BILLSDUEDATE + " = ? and " + KEY_BILLSSTATUS + " =?" , new String[] {
						Date , Status } , null , null , KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Only due date and status for bills in the range, in no set order.
	 */
	public Cursor getBillsDates( String from , String to )
	{
		return myDataBase.query( BILLS_TABLE ,
				new String[] { KEY_BILLSDUEDATE , KEY_BILLSSTATUS } ,
				KEY_BILLSDUEDATE + " between ? and ?" , new String[] { from , to } ,
				null , null , null );
	}

	/**
	 * Status first, then an inclusive due-date range, earliest first.
	 */
	public Cursor getsBillsByStatus( String status , String fromDate , String toDate )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSSTATUS + "=? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { status , fromDate , toDate } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Matches on the bill's name column, which holds the payee, together with status, with no date
	 * limit.
	 */
	public Cursor getsBillsByStatusByPayee( String status , String payee )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSSTATUS + "=? and " + KEY_BILLSNAME + "= ?" , new String[] {
						status , payee } , null , null , KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * The four arguments fill the placeholders in the order status, type, from, to, which differs
	 * from the parameter order.
	 */
	public Cursor getsBillsByStatusByType( String status , String fromDate ,
			String toDate , String type )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSSTATUS + "=? and " + KEY_BILLSTYPE + " = ?" + "and "
						+ KEY_BILLSDUEDATE + " between ? and ?" , new String[] { status ,
						type , fromDate , toDate } , null , null , KEY_BILLSDUEDATE
						+ " ASC" );
	}

	/**
	 * Returns exactly the id, status and type columns that updateBillLang rewrites.
	 */
	public Cursor getAllBills()
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSID ,
				KEY_BILLSSTATUS , KEY_BILLSTYPE } , null , null , null , null , null );
	}

	/**
	 * Returns the id and the ExpType value that updateRecurrentBillLang rewrites.
	 */
	public Cursor getAllRecurrentBills()
	{
		return myDataBase.query( RECURENT_TABLE , new String[] { KEY_RECURRENTID ,
				KEY_RECURRENTTYPEANDAUTOPAY } , null , null , null , null , null );
	}

	/**
	 * Overload that returns only ids, over all dates, earliest due first.
	 */
	public Cursor getsBillsByStatus( String status )
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSID } ,
				KEY_BILLSSTATUS + "=?" , new String[] { status } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Filters on type rather than status, within an inclusive due-date range.
	 */
	public Cursor getsBillsByType( String type , String fromDate , String toDate )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSSTATUS , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSTYPE + "=? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { type , fromDate , toDate } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Matches cat against the subCategory column.
	 */
	public Cursor getsBillsByCatAndDate( String cat , String fromDate ,
			String toDate )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSSUBCATEGORY + "=? and " + KEY_BILLSDUEDATE
						+ " between ? and ?" , new String[] { cat , fromDate , toDate } ,
				null , null , KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Matches the name column, which stores the payee.
	 */
	public Cursor getsBillsByPayeeAndDate( String name , String fromDate ,
			String toDate )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSNAME + "=? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { name , fromDate , toDate } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * Amounts only; summing is left to the caller.
	 */
	public Cursor getThisMonthBillAmountByType( String fromDate , String toDate ,
			String type )
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSAMOUNT } ,
				KEY_BILLSTYPE + " = ? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { type , fromDate , toDate } , null , null , null );
	}

	/**
	 * Amounts of every bill due in the range, whatever its type or status.
	 */
	public Cursor getThisMonthBillAmount( String fromDate , String toDate )
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSAMOUNT } ,
				KEY_BILLSDUEDATE + " between ? and ?" , new String[] { fromDate ,
						toDate } , null , null , null );
	}

	/**
	 * The projection has neither the bill id nor the recurrent link column.
	 */
	public Cursor getBillById( String billid )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
						KEY_BILLSAMOUNT , KEY_BILLSPAYDATE , KEY_BILLSDUEDATE ,
						KEY_BILLSTYPE , KEY_BILLSNOTES , KEY_BILLSSTATUS } , " " + KEY_BILLSID
						+ " = ?" , new String[] { billid } , null , null , null );
	}

	/**
	 * The argument order is from, to, status, unlike getsBillsByStatus, which takes status first.
	 */
	public Cursor getMonthlyBills( String fromDate , String toDate , String status )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSAMOUNT , KEY_BILLSDUEDATE , KEY_BILLSNAME ,
						KEY_BILLSSUBCATEGORY , KEY_BILLSTYPE , KEY_BILLSID } ,
				" " + KEY_BILLSDUEDATE + " between ? and ? and status=?" , new String[] {
						fromDate , toDate , status } , null , null , KEY_BILLSDUEDATE
						+ " ASC" );
	}

	/**
	 * Adds an exact type match; the type and status columns are written as literals that equal the
	 * constants.
	 */
	public Cursor getMonthlyBillsByType( String fromDate , String toDate ,
			String status , String type )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSAMOUNT , KEY_BILLSDUEDATE , KEY_BILLSNAME ,
						KEY_BILLSSUBCATEGORY , KEY_BILLSTYPE , KEY_BILLSID } ,
				" " + KEY_BILLSDUEDATE + " between ? and ? and status=? and type= ?" ,
				new String[] { fromDate , toDate , status , type } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
	}

	/**
	 * One exact due date, unordered.
	 */
	public Cursor getTodayBills( String date , String status )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSDUEDATE , KEY_BILLSAMOUNT , KEY_BILLSNAME ,
						KEY_BILLSSUBCATEGORY , KEY_BILLSTYPE , KEY_BILLSID } ,
				" " + KEY_BILLSDUEDATE + " = ? and " + KEY_BILLSSTATUS + " = ?" ,
				new String[] { date , status } , null , null , null );
	}

	/**
	 * Same as getTodayBills with an extra exact type match.
	 */
	public Cursor getTodayBillsByType( String date , String status , String type )
	{
		return myDataBase
				.query(
						BILLS_TABLE ,
						new String[] { KEY_BILLSDUEDATE , KEY_BILLSAMOUNT ,
								KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSTYPE ,
								KEY_BILLSID } , " " + KEY_BILLSDUEDATE + " = ? and "
								+ KEY_BILLSSTATUS + " = ?" + " and " + KEY_BILLSTYPE + " =?" ,
						new String[] { date , status , type } , null , null , null );
	}

	/**
	 * Method to get unpaid bills
	 * 
	 * @return At most 10 unpaid bills, sorted by due date - earliest due date first
	 */
	public Cursor getUnpaidBills()
	{
		// Reads the status text from resources, so only bills whose stored status equals the
		// current resource string count as unpaid.
		String unpaid = myContext.getResources().getString(
				R.string.unpaid );
		// The last argument "10" is the SQL LIMIT, applied after sorting by due date ascending.
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSDUEDATE ,
				KEY_BILLSAMOUNT , KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
				KEY_BILLSTYPE , KEY_BILLSID } , KEY_BILLSSTATUS + " = ?" ,
				new String[] { unpaid } , null , null , KEY_BILLSDUEDATE + " asc " ,
				"10" );
	}

	/**
	 * Get a list of all bills with the specified status that are due before
	 * the specified date.
	 * 
	 * @param date
	 *            The current date; returned bills must be due before the
	 *            specified date.
	 * @param status
	 *            The status the returned bills must have.
	 * @return A list of bills with the given status due before the specified date.
	 */
	public Cursor getPassedBillsByStatus( String date , String status )
	{
		// The strict less-than leaves out bills due on the given date itself, unlike
		// getBillsBeforeCurrentDate.
		return myDataBase
				.query( BILLS_TABLE , new String[] { KEY_BILLSDUEDATE ,
						KEY_BILLSAMOUNT , KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
						KEY_BILLSTYPE , KEY_BILLSID } , " " + KEY_BILLSDUEDATE
						+ " < ? and " + KEY_BILLSSTATUS + " =?" , new String[] { date ,
						status } , null , null , null );
	}

	public Cursor getPassedBillsByStatusByType( String date , String status ,
			String type )
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSDUEDATE ,
				KEY_BILLSAMOUNT , KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
				KEY_BILLSTYPE , KEY_BILLSID } , " " + KEY_BILLSDUEDATE + " < ? and "
				+ KEY_BILLSSTATUS + " =? and " + KEY_BILLSTYPE + " = ?" ,
				new String[] { date , status , type } , null , null , null );
	}

	/**
	 * Uses less-or-equal, so bills due on the given date are included, and the status is fixed to
	 * the unpaid resource string.
	 */
	public Cursor getBillsBeforeCurrentDate( String date )
	{
		String unpaid = myContext.getResources().getString(
				R.string.unpaid );
		return myDataBase
				.query( BILLS_TABLE , new String[] { KEY_BILLSDUEDATE ,
						KEY_BILLSAMOUNT , KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
						KEY_BILLSTYPE , KEY_BILLSID } , " " + KEY_BILLSDUEDATE
						+ " <= ? and " + KEY_BILLSSTATUS + " =?" , new String[] { date ,
						unpaid } , null , null , null );
	}

	/**
	 * Writes whatever status is passed, not only a paid one.
	 */
	public void updateBillFromAutopayToPaid( String id , String status )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_BILLSSTATUS , status );
		myDataBase.update( BILLS_TABLE , values , KEY_BILLSID + " = ?" ,
				new String[] { id } );
	}

	/**
	 * Does not touch imageName, so a bill keeps its link to its recurrent template across edits.
	 */
	public void updateBill( String id , String name , String category ,
			String AmountandReceipt , String type , String paydate , String duedate ,
			String status , String notes )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_BILLSID , id );
		values.put( KEY_BILLSNAME , name );
		values.put( KEY_BILLSSUBCATEGORY , category );
		values.put( KEY_BILLSAMOUNT , AmountandReceipt );
		values.put( KEY_BILLSTYPE , type );
		values.put( KEY_BILLSPAYDATE , paydate );
		values.put( KEY_BILLSDUEDATE , duedate );
		values.put( KEY_BILLSSTATUS , status );
		values.put( KEY_BILLSNOTES , notes );
		myDataBase.update( BILLS_TABLE , values , KEY_BILLSID + " = ?" ,
				new String[] { id } );
	}

	/**
	 * Rewrites only type and status, leaving every other column of the bill as it was.
	 */
	public void updateBillLang( String id , String status , String type )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_BILLSTYPE , type );
		values.put( KEY_BILLSSTATUS , status );
		myDataBase.update( BILLS_TABLE , values , KEY_BILLSID + " = ?" ,
				new String[] { id } );
	}

	/**
	 * Removes one bill; the recurrent template that produced it is not changed.
	 */
	public void deleteBill( String billId )
	{
		myDataBase.delete( BILLS_TABLE , KEY_BILLSID + " = ?" ,
				new String[] { billId } );
	}

	/**
	 * Distinct subcategory names, highest rowId first, so changing ids with swapCategoryId changes
	 * this order.
	 */
	public Cursor getCategoriesName()
	{
		Cursor c = myDataBase.rawQuery(
				"SELECT DISTINCT subcatName FROM subCategories order by rowId DESC" ,
				null );
		return c;
	}

	/**
	 * Exact name match; duplicate names give several rows.
	 */
	public Cursor getCategoryDetailsByName( String cat )
	{
		Cursor categories = myDataBase
				.query( SUBCATEGORIES_TABLE , new String[] { KEY_SUBCATID ,
						KEY_SUBCATNAME , KEY_SUBCATIMAGE } , " subcatName = ? " ,
						new String[] { cat } , null , null , null );
		return categories;
	}

	/**
	 * Only the image column for the given name.
	 */
	public Cursor getCatBackground( String cat )
	{
		Cursor categories = myDataBase.query( SUBCATEGORIES_TABLE , new String[] { KEY_SUBCATIMAGE } ,
					 " subcatName = ? ", new String[] { cat } , null , null , null );
		return categories;
	}

	/**
	 * Every distinct status text found among bills.
	 */
	public Cursor getexpstatus()
	{
		Cursor c = myDataBase.rawQuery(
				"SELECT DISTINCT status FROM BillsTable" ,
				null );
		return c;
	}

	/**
	 * Distinct statuses among the bills whose name equals payee.
	 */
	public Cursor getDistinctStatusByPayee( String payee )
	{
		Cursor c = myDataBase.rawQuery(
				"SELECT DISTINCT status FROM BillsTable where name = ?" ,
				new String[] { payee } );
		return c;
	}

	/**
	 * Every distinct type text found among bills.
	 */
	public Cursor getexptype()
	{
		Cursor c = myDataBase.rawQuery( "SELECT DISTINCT type FROM BillsTable" ,
				null );
		return c;
	}

	/**
	 * Same deletion as deleteSubCategory: one subCategories row by rowId.
	 */
	public void deleteCategory( String categoryId )
	{
		myDataBase.delete( SUBCATEGORIES_TABLE , KEY_SUBCATID
				+ " = ?" , new String[] { categoryId } );
	}

	/**
	 * Unpaid bills of one type due on or before the date, in no set order.
	 */
	public Cursor getBillsByTypeBeforeCurrentDate( String date , String type )
	{

		String unpaid = myContext.getResources().getString(
				R.string.unpaid );

		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSDUEDATE ,
				KEY_BILLSAMOUNT , KEY_BILLSNAME , KEY_BILLSSUBCATEGORY ,
				KEY_BILLSTYPE , KEY_BILLSID } , " " + KEY_BILLSDUEDATE + " <= ? and "
				+ KEY_BILLSSTATUS + " =? and " + KEY_BILLSTYPE + "=?" , new String[] {
				date , unpaid , type } , null , null , null );
	}

	/**
	 * Writes the same two columns as addSubCategory, with color stored in the image column.
	 */
	public void addCategory( String CategoryName , String color )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SUBCATNAME , CategoryName );
		values.put( KEY_SUBCATIMAGE , color );
		myDataBase.insert( SUBCATEGORIES_TABLE , null , values );
	}

	/**
	 * Updates row 1 only and never inserts, so nothing is saved unless that row already exists in
	 * the asset.
	 */
	public void addSavedDuration( String duration )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SAVEDDURATION , duration );
		myDataBase.update( SAVEDPERIOD_TABLE , values ,
				KEY_SAVEDDURATIONID + " = ?" , new String[] { "1" } );
	}

	/**
	 * Distinct subcategory texts over all bills.
	 */
	public Cursor getsDistinctCatFromBills()
	{
		return myDataBase.rawQuery( "SELECT DISTINCT subCategory FROM BillsTable" ,
				null );
	}

	/**
	 * No DISTINCT is applied, so a subcategory appears once per matching bill; removing repeats is
	 * left to the caller.
	 */
	public Cursor getsDistinctPayableCatFromBillsBetweenDates( String fromDate ,
			String toDate )
	{
		String payable = myContext.getResources().getString( R.string.payable );
		Cursor cat = myDataBase.query( BILLS_TABLE ,
				new String[] { KEY_BILLSSUBCATEGORY } , KEY_BILLSTYPE + "=? and "
						+ KEY_BILLSDUEDATE + " between ? and ?" , new String[] { payable ,
						fromDate , toDate } , null , null , KEY_BILLSDUEDATE + " ASC" );
		return cat;
	}

	public Cursor getsDistinctReceivableCatFromBillsBetweenDates( String fromDate ,
			String toDate )
	{
		// Same as the payable version but matches the receivable resource string.
		String receivable = myContext.getResources().getString(
				R.string.receivable );
		Cursor cat = myDataBase.query( BILLS_TABLE ,
				new String[] { KEY_BILLSSUBCATEGORY } , KEY_BILLSTYPE + "=? and "
						+ KEY_BILLSDUEDATE + " between ? and ?" , new String[] { receivable ,
						fromDate , toDate } , null , null , KEY_BILLSDUEDATE + " ASC" );
		return cat;
	}

	/**
	 * Reads distinct names from BillsTable, not from the Payees table.
	 */
	public Cursor getAllPayees()
	{
		return myDataBase.rawQuery( "SELECT DISTINCT name FROM BillsTable" , null );
	}

	/**
	 * One row per payable bill in the range, so names can repeat.
	 */
	public Cursor getsDistinctPayeeFromBillsBetweenDates( String fromDate ,
			String toDate )
	{
		String payable = myContext.getResources().getString( R.string.payable );
		Cursor cat = myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSNAME } ,
				KEY_BILLSTYPE + "=? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { payable , fromDate , toDate } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
		return cat;
	}

	/**
	 * One row per receivable bill in the range, so names can repeat.
	 */
	public Cursor getsDistinctPayersFromBillsBetweenDates( String fromDate ,
			String toDate )
	{
		String receivable = myContext.getResources().getString(
				R.string.receivable );
		Cursor cat = myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSNAME } ,
				KEY_BILLSTYPE + "=? and " + KEY_BILLSDUEDATE + " between ? and ?" ,
				new String[] { receivable , fromDate , toDate } , null , null ,
				KEY_BILLSDUEDATE + " ASC" );
		return cat;
	}

	/**
	 * The arguments fill the placeholders in the order type, cat, from, to.
	 */
	public Cursor getsBillsByTypeAndCat( String type , String cat , String fromDate ,
			String toDate )
	{
		return myDataBase.query(
				BILLS_TABLE ,
				new String[] { KEY_BILLSID , KEY_BILLSTYPE , KEY_BILLSAMOUNT ,
						KEY_BILLSNAME , KEY_BILLSSUBCATEGORY , KEY_BILLSDUEDATE } ,
				KEY_BILLSTYPE + "=? and " + KEY_BILLSSUBCATEGORY + "=? and "
						+ KEY_BILLSDUEDATE + " between ? and ?" , new String[] { type ,
						cat , fromDate , toDate } , null , null , KEY_BILLSDUEDATE
						+ " ASC" );
	}

	/**
	 * Name goes to the Category column, cat to SubCategory and notes to subCatImage. The return
	 * value is the new template id, which addNewBill then takes as reccid.
	 */
	public long addRecurrentBill( String Name , String cat ,
			String amountandreceipt , String duedate , String notes , String cycle ,
			String enddate , String typeandautopay )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_RECURRENTNAME , Name );
		values.put( KEY_RECURRENTCATEGORY , cat );
		values.put( KEY_RECURRENTAMOUNT , amountandreceipt );
		values.put( KEY_RECURRENTDUEDATE , duedate );
		values.put( KEY_RECURRENTNOTES , notes );
		values.put( KEY_RECURRENTCYCLE , cycle );
		values.put( KEY_RECURRENTENDDATE , enddate );
		values.put( KEY_RECURRENTTYPEANDAUTOPAY , typeandautopay );

		return myDataBase.insert( RECURENT_TABLE , null , values );
	}

	/**
	 * Replaces every template column except the key.
	 */
	public void updateRecurrentBill( String id , String Name , String cat ,
			String AmountandReceipt , String duedate , String notes , String cycle ,
			String enddate , String typeandautopay )
	{
		ContentValues values = new ContentValues();

		values.put( KEY_RECURRENTNAME , Name );
		values.put( KEY_RECURRENTCATEGORY , cat );
		values.put( KEY_RECURRENTAMOUNT , AmountandReceipt );
		values.put( KEY_RECURRENTDUEDATE , duedate );
		values.put( KEY_RECURRENTNOTES , notes );
		values.put( KEY_RECURRENTCYCLE , cycle );
		values.put( KEY_RECURRENTENDDATE , enddate );
		values.put( KEY_RECURRENTTYPEANDAUTOPAY , typeandautopay );
		myDataBase.update( RECURENT_TABLE , values , KEY_RECURRENTID
				+ " = ?" , new String[] { id } );
	}

	/**
	 * Rewrites only ExpType on one template.
	 */
	public void updateRecurrentBillLang( String id , String typeandautopay )
	{
		ContentValues values = new ContentValues();

		values.put( KEY_RECURRENTTYPEANDAUTOPAY , typeandautopay );
		myDataBase.update( RECURENT_TABLE , values , KEY_RECURRENTID
				+ " = ?" , new String[] { id } );
	}

	/**
	 * Bills made from template id whose status differs from the paid resource string, earliest due
	 * first.
	 */
	public Cursor getBillsWithRecurrent( String id )
	{
		String paid = myContext.getResources().getString( R.string.paid );
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSID } ,
				KEY_BILLSRECURENTID + " = ? and " + KEY_BILLSSTATUS + " != ?" ,
				new String[] { id , paid } , null , null , KEY_BILLSDUEDATE + " asc" );
	}

	/**
	 * Counts every bill linked to the template, paid ones included; compare with
	 * getBillsWithRecurrent.
	 */
	public Cursor getTotalBillsWithRecurrent( String id )
	{
		return myDataBase.query( BILLS_TABLE , new String[] { KEY_BILLSID } ,
				KEY_BILLSRECURENTID + " = ?" , new String[] { id } , null , null , null );
	}

	/**
	 * Ordered by ToDate ascending. The method returns null if the query throws.
	 */
	public Cursor getRecurrentList()
	{
		Cursor c = null;
		try
		{
			c = myDataBase.query(
					RECURENT_TABLE ,
					new String[] { KEY_RECURRENTID , KEY_RECURRENTNAME ,
							KEY_RECURRENTAMOUNT , KEY_RECURRENTCATEGORY ,
							KEY_RECURRENTDUEDATE , KEY_RECURRENTNOTES , KEY_RECURRENTCYCLE ,
							KEY_RECURRENTENDDATE , KEY_RECURRENTTYPEANDAUTOPAY } , null ,
					null , null , null , KEY_RECURRENTENDDATE + " asc" );
		}
		catch( Exception e )
		{
		}

		return c;
	}

	/**
	 * Deletes only the template; bills still holding its id in imageName remain.
	 */
	public void deleteRecurrent( String recid )
	{
		myDataBase.delete( RECURENT_TABLE , KEY_RECURRENTID + " = ?" ,
				new String[] { recid } );
	}

	/**
	 * Deletes every Bills row whose billType equals imgname, not just one.
	 */
	public void deleteReceipt( String imgname )
	{

		myDataBase.delete( RECEIPTS_TABLE , KEY_RECEIPTNAME + " = ?" ,
				new String[] { imgname } );

	}

	/**
	 * Distinct billType values from the Bills table.
	 */
	public Cursor getReceipts()
	{
		return myDataBase.rawQuery( "select DISTINCT billType from Bills " , null );
	}

	/**
	 * Stores one name in billType, which deleteReceipt and getReceipts match on.
	 */
	public void addReceiptName( String imagename )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_RECEIPTNAME , imagename );
		myDataBase.insert( RECEIPTS_TABLE , null , values );
	}

	/**
	 * Changes the key of the row fid to toid. For example, moving id 5 to 9 makes that row list
	 * before ids 6 to 8 in getCategoriesName. Rows elsewhere refer to categories by name, so they
	 * are unaffected.
	 */
	public void swapCategoryId( String fid , String toid )
	{
		ContentValues values = new ContentValues();
		values.put( KEY_SUBCATID , toid );
		myDataBase.update( SUBCATEGORIES_TABLE , values , KEY_SUBCATID
				+ " = ?" , new String[] { fid } );
	}

}
