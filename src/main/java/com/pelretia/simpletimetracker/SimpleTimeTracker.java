/*
 * Main screen of a time tracker that keeps one current tracker and counts its time per day, week
 * and month in a SQLite database named TimeTracker. Table track holds one row per tracker and
 * date, with the day total in seconds and, while running, the elapsedRealtime in milliseconds at
 * which counting started. Table status holds a single row with the running flag, the chosen
 * category and the start date, and table kat pairs tracker names with categories. onCreate builds
 * missing tables, makes sure today's row exists and sets three chronometers from the stored
 * totals, while the start button, zapisz_licznik and zatrzymaj_licznik fold elapsed time into the
 * day total. The running flag, current name, category and start date are mirrored in the
 * Singleton, which also hands out the database, and the button handlers and the stop and save
 * paths re-read status before acting.
 */
package com.pelretia.simpletimetracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles the start and stop buttons itself through onClick; the other buttons, dialogs, the
 * category list and the drawer use their own listeners.
 */
public class SimpleTimeTracker extends Activity implements View.OnClickListener {

	/**
	 * Shows today's total for the current tracker. A Chronometer displays elapsedRealtime minus
	 * its base, so each setBase here uses now minus the milliseconds to show.
	 */
	private Chronometer chronometer;
	/**
	 * Weekly and monthly totals; after the zero base set in onCreate they are set only through
	 * Chrono_week_s and Chrono_month_s.
	 */
	private Chronometer chrono_week;
	private Chronometer chrono_month;
	/**
	 * Scratch value in milliseconds: first the stored base of today's row, then, in the stop and
	 * save paths, the stored day total times 1000.
	 */
	private long start = 0;
	/**
	 * Milliseconds to show on the day chronometer; in the stop and save paths it becomes the new
	 * day total before it is divided by 1000 and stored.
	 */
	private long stan = 0; 
	/**
	 * Opened in onCreate and also handed to the Singleton; AdjustTime reloads it from there before
	 * querying.
	 */
	SQLiteDatabase db;
	/**
	 * Shared cursors that onCreate, the button handlers and the dialogs reassign and close
	 * themselves, so they carry no state from one call to the next.
	 */
	Cursor c;
	Cursor c2;
	/**
	 * Supplies week, month and year for new track rows; Dzis() replaces it with a fresh Calendar
	 * on each call.
	 */
	Calendar kal = Calendar.getInstance();
	/**
	 * Reset to 0 when the AdjustTime dialog is cancelled.
	 */
	int wybor_zmiany = 0;
	RepeatingAlarm receiver = null; 
	
	int dpday;
	int dpmonth;
	int dpyear;
	
	//Navigation Action
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;	
	/**
	 * Created in setDrawer and used by onPostCreate and onOptionsItemSelected, so setDrawer has to
	 * run during onCreate before either of them.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Both titles are set to the activity title in setDrawer and put into the action bar as the
	 * drawer closes and opens.
	 */
	private CharSequence mTitle ="" ;
	private CharSequence mDrawerTitle ="";
		

	Toast mToast;
	
	// Elementy bazy danych
    Cursor cursor;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
				
		// The layout has to be set before the findViewById calls, or those lookups find no views.
		setContentView(R.layout.main);
				
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chrono_week = (Chronometer) findViewById(R.id.chrono_week);
		chrono_month = (Chronometer) findViewById(R.id.chrono_month);
		
		Button startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		Button stopButton = (Button) findViewById(R.id.stop_button);
		stopButton.setOnClickListener(this);
		
		// The database file is private to the app and is created on first launch; prepareDB then
		// creates its tables.
		db = openOrCreateDatabase("TimeTracker", Context.MODE_PRIVATE, null);
		
		// Pierwsza inicjalizacja Singletonu
		Singleton.getInstance().set_db(db);
		
		// Sprawdzenie bazy danych
		prepareDB();
		
		//Ustawienie chronometru
		chronometer.setBase(currentTime());
		// All three chronometers start at zero; the branches below move their bases to the stored
		// totals.
		chrono_week.setBase(currentTime());
		chrono_month.setBase(currentTime());
		

		// Sprawdzam czy tracker byl uruchomiony i wczytuje date ostatniego startu
		cursor = db.rawQuery("SELECT * FROM status", null);
		// Column 0 of the single status row is the running flag and column 3 the date the running
		// tracker was started. When the row is missing, one is inserted stopped, in Sport, with
		// today as start date.
		if (cursor.moveToFirst())
			{
				if (cursor.getLong(0)==1)
					{Singleton.getInstance().set_on_1(1);
					 Singleton.getInstance().set_data_startu(cursor.getString(3));   // data_startu
					}  
				else Singleton.getInstance().set_on_1(0);
			}
		else 
		{
			db.execSQL("INSERT INTO status VALUES(0,'test', 'Sport','"+Dzis()+"');");
		}
		cursor.close();	
		
		// Today's row for the current tracker has to exist before the branches below read it.
		// Column order is nazwa, day (seconds), base (elapsedRealtime ms), week, month, year,
		// tracker, current, data, kategoria.
		c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
		if (!c.moveToFirst()) 
			{
			// Jezeli brak dzisiejszego rekordu, dodaje go na podstawie trackera z current=1
			c.close();
			c = db.rawQuery("SELECT * FROM track WHERE current=1", null);
			if (c.moveToFirst())
				{
					// The new row takes the name of the first current row of any date and the
					// category kat lists for that name, and starts with day 0 and base 0.
					c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] {c.getString(0)});
					c2.moveToFirst();
					
					db.execSQL("INSERT INTO track VALUES(?, 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"',?);", new Object[] {c.getString(0), c2.getString(1)});
			    	c2.close();
				}
			// Jezeli tez brak, dodaje przykladowy rekord
			else 
				{
				// With no current tracker at all, a Walking row in Sport becomes current for
				// today.
				db.execSQL("INSERT INTO track VALUES('Walking', 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"', 'Sport');");
				Toast.makeText(getBaseContext(), "Nie znalazem Current w OnCreate !!!", Toast.LENGTH_SHORT).show();	
				}
			}	
		c.close();

		//Inicjalizacja danych w oknie
		if (Singleton.getInstance().get_on_1()==1)
		{
			// A tracker started today resumes from its stored base; one started on an earlier date
			// first has its base moved to today's row.
			if (Singleton.getInstance().get_data_startu().equals(Dzis()))
			// Wznowienie trackera uruchomionego w tym samym dniu
			{    
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
			     
				c.moveToFirst();
				// start is the elapsedRealtime at which counting began, so stan is the time since
				// then, and the chronometer adds the stored day seconds. With base 100000, now
				// 160000 and day 300, stan is 60000 and the base becomes -200000, showing 6:00.
				start = c.getLong(2);
				
				// When now is not later than the stored base, the elapsed part falls back to now
				// itself.
				if(currentTime() - start>0) stan = currentTime() - start;
				else stan = currentTime();
				
				chronometer.setBase(currentTime() - stan - c.getLong(1)*1000);
								
				chronometer.start();
						
				// Weekly and monthly chronometers get the stored sums for this tracker's week or
				// month plus stan, the running part not yet written to day.
				Chrono_week_s(c.getString(0),c.getLong(3),c.getLong(5),stan);
				chrono_week.start();
						
				Chrono_month_s(c.getString(0),c.getLong(4),c.getLong(5),stan);
				chrono_month.start();
			}
			else 
			// Tracker uruchomiony innego dnia: przenosi punkt startu na dzisiejszy rekord
			{
				// Looked up by the start date held in the Singleton, the row that received the
				// base when counting began.
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data=?", new String[] {Singleton.getInstance().get_data_startu()});
				long stan_wczoraj=0;
				if (c.moveToFirst()) 
				{
					// Stays 0 when no row exists for the start date.
					stan_wczoraj = c.getLong(2);
				}
				// Zeruje base starego dnia, przepisuje go na dzis
				db.execSQL("UPDATE track SET base =0 WHERE current = 1 and data=?;", new Object[] {Singleton.getInstance().get_data_startu()});
				// The old row gets base 0 first and today's row then takes the old base, so the
				// whole run since the start, including the part before midnight, is counted on
				// today's row.
				db.execSQL("UPDATE track SET base ="+stan_wczoraj+" WHERE current = 1 and data='"+Dzis()+"';");
				
				//Zmien date startowania na dzisiejsza
				db.execSQL("UPDATE status SET data_startu = '"+Dzis()+"';");
				Singleton.getInstance().set_data_startu(Dzis());
				
				
				start = stan_wczoraj;
				
				if(currentTime() - start>0) stan = currentTime() - start;
				else stan = currentTime();
				
				chronometer.setBase(currentTime() - stan );
				chronometer.start();
				
				c.close();
				
				// Today's row is read again for the weekly and monthly sums and for the name and
				// category set below.
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
				
				if (c.moveToFirst()) 
				{
					Chrono_week_s(c.getString(0),c.getLong(3),c.getLong(5),stan);
					chrono_week.start();
							
					Chrono_month_s(c.getString(0),c.getLong(4),c.getLong(5),stan);
					chrono_month.start();
				}
					
			
			}
		}
		else // Tracker nie dziala, czyli ON=0
		{    
			// Stopped: the day chronometer shows today's stored seconds without running, and week
			// and month get their stored sums with no running part. For example day 90 gives stan
			// 90000 and a display of 1:30.
			c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
			if (c.moveToFirst()) 
			{
				stan = c.getLong(1)*1000;
				
				chronometer.setBase(currentTime() - stan );
				
				Chrono_week_s(c.getString(0),c.getLong(3),c.getLong(5),0);
				Chrono_month_s(c.getString(0),c.getLong(4),c.getLong(5),0);
			}
			else Toast.makeText(getBaseContext(), "Brak rekordu dzisiejszego w on_create dla OFF", Toast.LENGTH_SHORT).show();
		}
		
		//Nazwa i kategoria biezacego trackera
		TextView mTextView = (TextView)findViewById(R.id.nazwa_trackera);
		// c still points at today's row from whichever branch ran. Column 9 is the category, put
		// into the Singleton here because startActionBar reads it from there.
		mTextView.setText(c.getString(0));
		Singleton.getInstance().set_nazwa(c.getString(0));
		Singleton.getInstance().set_kategoria(c.getString(9));
		
		c.close();
		
		//NOTYFIKACJA	
	    removeNotification(); 
	    // The old notification is cancelled and a new one posted so its icon and text match the
	    // running state just loaded.
	    addNotification(); 
	    
		//Cat	
	    startActionBar();
	    // setDrawer creates mDrawerToggle, which onPostCreate syncs after onCreate returns.
	    setDrawer();
	}
		
	/**
	 * Fills the action bar's list navigation with category names, current one first; picking
	 * another category stops a running tracker, makes the first tracker of that category current
	 * and relaunches the app.
	 */
	private void startActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation replaces the title with a drop-down, so the title is hidden first.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		
		//distinct - bez powtorzen
		c2 = db.rawQuery("SELECT DISTINCT kategoria FROM kat ORDER BY kategoria ASC",null);
	
		   
		//ArrayList for Store Category Name
	    final ArrayList<String> itemList = new ArrayList <String> ();


	    int i=0;
	    int ii;
	    // The loop walks exactly getCount rows and skips the name equal to kat, so the current
	    // category appears once, at position 0. With categories Family, Sport and Work and Sport
	    // current, the list is Sport, Family, Work.
	    ii = c2.getCount();
	    c2.moveToFirst();
	    //biezaca kategoria jako pierwsza pozycja
	    String kat = Singleton.getInstance().get_kategoria();
	    
	    itemList.add(kat);
	    while(i<ii)
	    {
	    	if (!c2.getString(0).equals(kat)) itemList.add(c2.getString(0));
	    	
	    	i+=1;
	    	c2.moveToNext();
	    }
	    
	    c2.close();
	    
	    
	//Adapter 
	
	ArrayAdapter <String> aAdpt = new ArrayAdapter <String> (this ,android.R.layout.simple_list_item_1,android.R.id.text1,itemList);
	
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			
			// Column 2 of status is the category last chosen; picking that same category changes
			// nothing.
			c = db.rawQuery("SELECT * FROM status", null);
			c.moveToFirst();
			String stara_kategoria = c.getString(2);					
			if (c.getString(2).equals(itemList.get(itemPosition)))
			{
				c.close();
			}
			else 
			{
				c.close();
				// A running tracker is stopped first so its elapsed time lands on its own row
				// before current moves to another tracker.
				if (Singleton.getInstance().get_on_1()==1)
				{
					zatrzymaj_licznik();
					Toast.makeText(getBaseContext(), "Current Tracker: "+stara_kategoria+" was STOPPED.", Toast.LENGTH_SHORT).show();
				}
			
				// status is read again after the stop, and the switch goes ahead only if its
				// category still differs from the chosen one.
				c = db.rawQuery("SELECT * FROM status", null);
				c.moveToFirst();
				if (c.getString(2).equals(itemList.get(itemPosition)))
				{
					c.close();
				}
				else 
				{	
					c.close();
					
					Singleton.getInstance().set_kategoria(itemList.get(itemPosition));
					db.execSQL("UPDATE status SET kategoria =?;", new Object[] {itemList.get(itemPosition)});
					
					//Zmiana kategorii: pierwszy tracker wybranej kategorii staje sie biezacym
					db.execSQL("UPDATE track SET current = 0 WHERE current = 1");
					// The first row returned for the category names the new current tracker. With
					// no row the category is left without a current tracker, and onCreate then
					// falls back to its Walking row.
					c = db.rawQuery("SELECT * FROM track WHERE kategoria=?", new String[] {itemList.get(itemPosition)});
					c.moveToFirst();
				
					if (c != null)
						if (c.getCount()>0)
						{   
							db.execSQL("UPDATE track SET current = 1 WHERE nazwa=?", new Object[] {c.getString(0)});
						}
						else
							Toast.makeText(getBaseContext(), "Pusta kategoria",Toast.LENGTH_SHORT).show();
					c.close(); 
									
					// Restart aplikacji z nowa kategoria
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
			
			return false;
			}
		};
		
	// Position 0 holds the current category, so selecting it shows that name in the drop-down.
	getActionBar().setListNavigationCallbacks(aAdpt, navigationListener);
	actionBar.setSelectedNavigationItem(0);
	getActionBar().setDisplayHomeAsUpEnabled(true); 
	
	}

	/**
	 * Creates each of the three tables with sample rows only when sqlite_master lists no table of
	 * that name; existing tables are left untouched, so the sample rows are written once.
	 */
	private void prepareDB() {
		//Database: tworzenie tabel z przykladowymi danymi, jesli nie istnieja
		
		cursor  = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'track'", null);
        if(cursor!=null){
            
            if(cursor.getCount()>0){
                 cursor.close();
            }
            else
            {
            	cursor.close();
            	
				// Sample trackers carry date 19700101 and zero totals. The three Sport trackers
				// are marked current, and onCreate uses the first current row a query returns.
				db.execSQL("CREATE TABLE IF NOT EXISTS track(nazwa VARCHAR, day INT, base INT, week INT, month INT, year INT, tracker INT, current INT, data VARCHAR, kategoria VARCHAR);");
				db.execSQL("INSERT INTO track VALUES('Walking', 0,0,0,0,0,1,1,'19700101','Sport');");
				db.execSQL("INSERT INTO track VALUES('Running', 0,0,0,0,0,1,1,'19700101','Sport');");
				db.execSQL("INSERT INTO track VALUES('Swimming', 0,0,0,0,0,1,1,'19700101','Sport');");
				db.execSQL("INSERT INTO track VALUES('Reading', 0,0,0,0,0,1,0,'19700101','Hobby');");
				db.execSQL("INSERT INTO track VALUES('Language', 0,0,0,0,0,1,0,'19700101','Learn');");
				db.execSQL("INSERT INTO track VALUES('Commuting', 0,0,0,0,0,1,0,'19700101','Work');");
				db.execSQL("INSERT INTO track VALUES('Meeting', 0,0,0,0,0,1,0,'19700101','Work');");
				db.execSQL("INSERT INTO track VALUES('Client XYZ', 0,0,0,0,0,1,0,'19700101','Work');");
				db.execSQL("INSERT INTO track VALUES('Dinner', 0,0,0,0,0,1,0,'19700101','Family');");
				db.execSQL("INSERT INTO track VALUES('Cleaning', 0,0,0,0,0,1,0,'19700101','House');");
				db.execSQL("INSERT INTO track VALUES('Dreaming ;)', 0,0,0,0,0,1,0,'19700101','Other');");
            }
        }
        
		cursor  = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'status'", null);
        if(cursor!=null){
            
            if(cursor.getCount()>0){
                 cursor.close();
            }
            else
            {
            	cursor.close();
				// The single status row starts stopped, in category Sport, with today as start
				// date.
				db.execSQL("CREATE TABLE IF NOT EXISTS status(tracker_on INT, nazwastat VARCHAR, kategoria VARCHAR, data_startu VARCHAR);");
				db.execSQL("INSERT INTO status VALUES(0,'test', 'Sport','"+Dzis()+"');");
            }
        }
        
        
        cursor  = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'kat'", null);
        if(cursor!=null){
            
            if(cursor.getCount()>0){
                 cursor.close();
            }
            else
            {
            	cursor.close();
				// kat pairs each sample tracker with the same category as its track rows; onCreate
				// and the button handlers read the category from here when they add today's row.
				db.execSQL("CREATE TABLE IF NOT EXISTS kat(nazwa VARCHAR, kategoria VARCHAR);");
				db.execSQL("INSERT INTO kat VALUES('Walking', 'Sport');");
				db.execSQL("INSERT INTO kat VALUES('Running', 'Sport');");
				db.execSQL("INSERT INTO kat VALUES('Swimming', 'Sport');");
				db.execSQL("INSERT INTO kat VALUES('Reading',  'Hobby');");
				db.execSQL("INSERT INTO kat VALUES('Language', 'Learn');");
				db.execSQL("INSERT INTO kat VALUES('Commuting', 'Work');");
				db.execSQL("INSERT INTO kat VALUES('Meeting', 'Work');");
				db.execSQL("INSERT INTO kat VALUES('Client XYZ', 'Work');");
				db.execSQL("INSERT INTO kat VALUES('Dinner', 'Family');");
				db.execSQL("INSERT INTO kat VALUES('Cleaning', 'House');");
				db.execSQL("INSERT INTO kat VALUES('Dreaming ;)', 'Other');");
            }
        }
	}
	
	public boolean onNavigationItemSelected(int position, long id) {
		return true;
	}
	
	@SuppressWarnings("deprecation")
	protected void onPause(Bundle savedInstanceState) {
		zapisz_licznik();
		removeNotification();
	}

	@SuppressWarnings("deprecation")
	protected void onStop(Bundle savedInstanceState) {
		zapisz_licznik();
		removeNotification();
	}

	/**
	 * Posts the notification again each time the screen comes back, reflecting the running flag in
	 * the Singleton.
	 */
	protected void onResume() {
	    	addNotification();
	    	super.onResume();
	 }
	 
	@SuppressWarnings("deprecation")
	protected void onDestroy(Bundle savedInstanceState) {
	        zapisz_licznik();
	        removeNotification();
	}
	 
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
    	// Folds the running time into today's row whenever the system saves this activity's state.
    	zapisz_licznik();
	}

	public void onTaskRemoved(Intent rootIntent) { 
        zapisz_licznik();
        removeNotification();
    }
    
	//Punkt Menu --------------------------------------------------------------------------	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}
	
	// BACK COMMAND
    public void onBackPressed() {  
    	
    	// Back asks for confirmation first. Ok stops the tracker, cancels the notification and
    	// opens the home screen; Cancel leaves everything running as it was.
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);                      
    	alert.setTitle("Are you sure to exit SimpleTimeTracker ?"); 	 
    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    	{                       
    		@Override                      
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{                           
    			zatrzymaj_licznik();
    			removeNotification();
    			// Przejscie do ekranu domowego

    			Intent homeIntent = new Intent(Intent.ACTION_MAIN);  
    			homeIntent.addCategory( Intent.CATEGORY_HOME );  
    			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
    			startActivity(homeIntent);                    
    		}                      
    		}); 
    	
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
    	{                       
    		@Override                      
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{                      

    		}                  	
    	});
    	
    	alert.show();                 	 
    }
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	  super.onPostCreate(savedInstanceState);
	  // Brings the drawer indicator in line with the drawer's open or closed state once the
	  // activity is set up.
	  mDrawerToggle.syncState();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(mDrawerToggle.onOptionsItemSelected(item))
	    {
			return true;
	    }
	    else
	    {
			// The drawer toggle gets the item first so the home icon opens and closes the drawer.
			// The remaining ids lead to the same screens and dialogs as the drawer entries, and
			// exit asks the same question as the back key.
			switch (item.getItemId()) {
			case R.id.settings:
				History();
				return true;
			case R.id.change_manually:
				AdjustTime();
				return true;
			case R.id.server_status:
				ModifyTracker();
				return true;
			case R.id.dodaj_licznik:
				AddTracker();
				return true;
			case R.id.exit:
				AlertDialog.Builder alert2 = new AlertDialog.Builder(this);                      
				alert2.setTitle("Are you sure to exit SimpleTimeTracker ?"); 		 
				alert2.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{                       
					@Override                      
					public void onClick(DialogInterface dialog, int whichButton) 
					{  		           
						zatrzymaj_licznik();
						removeNotification();
						// Przejscie do ekranu domowego
		
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);  
						homeIntent.addCategory( Intent.CATEGORY_HOME );  
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
						startActivity(homeIntent);
					}                      
					}); 
				
				alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
				{                       
					@Override                      
					public void onClick(DialogInterface dialog, int whichButton) 
					{                      
		
					}                  	
				});
				
				alert2.show();                 					
				return true;
				
			case R.id.backup:
				Backup();
				return true;
				
			case R.id.category:
				ModifyCategory();
				return true;
				
			default:
				return false;
			}
	
	    }
	}
	
	public void Backup() {
			Intent intent = new Intent(this, BackupActivity.class);   
		    // Each menu and drawer screen is started with request code 2.
		    SimpleTimeTracker.this.startActivityForResult(intent, 2);
	}
	
	public void ModifyCategory() {
		Intent intent = new Intent(this, MainChooseCat.class);   
	    SimpleTimeTracker.this.startActivityForResult(intent, 2);
	}
	
	public void History() {
		Intent intent = new Intent(this, MainChooseHistoryList.class);   
	    SimpleTimeTracker.this.startActivityForResult(intent, 2);
	}
	
	/**
	 * When running, asks first, since adjusting stops the tracker. Either way the current
	 * tracker's name goes into status.nazwastat before MainChooseDateList opens.
	 */
	public void AdjustTime() {
		if (Singleton.getInstance().get_on_1()==1)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);                      
			alert.setTitle("Manual modifying will stop a current tracker. Are you sure ?"); 		 
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{                       
				@Override                      
				public void onClick(DialogInterface dialog, int whichButton) 
				{                           
					zatrzymaj_licznik();    	
					// db is taken again from the Singleton before the query.
					db = Singleton.getInstance().get_db(); 
			    	
			    	c = db.rawQuery("SELECT * FROM track WHERE current = 1", null); 	c.moveToFirst();
			    	// Takes the first current row of any date, so a name is found even when
			    	// today's row is missing.
			    	String nazwatop = c.getString(0);  c.close();
			    	//Wpisujemy nazwe do status, aby lista dat pokazala dany tracker
			    	db.execSQL("UPDATE status SET nazwastat = ?;", new Object[] {nazwatop});
			    	
			    	Intent intent = new Intent(SimpleTimeTracker.this, MainChooseDateList.class);   
					SimpleTimeTracker.this.startActivityForResult(intent, 2);
				}                      
				}); 
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			{                       
				@Override                      
				public void onClick(DialogInterface dialog, int whichButton) 
				{                      
					wybor_zmiany=0;
				}                  	
			});
			
			alert.show();                 	 
							 
		}
		else 
		{
			// Stopped: no confirmation is needed, so the name is written and the date list opens
			// at once.
			db = Singleton.getInstance().get_db(); 
			c = db.rawQuery("SELECT * FROM track WHERE current = 1", null);
		 	c.moveToFirst();
				
			String nazwatop = c.getString(0);  
			c.close();
			//Wpisujemy nazwe do status, aby lista dat pokazala dany tracker
			db.execSQL("UPDATE status SET nazwastat = ?;", new Object[] {nazwatop});
				
			Intent intent = new Intent(this, MainChooseDateList.class);    
			SimpleTimeTracker.this.startActivityForResult(intent, 2);
											
		}
	}
		
	
	/**
	 * Asks for a name and creates a tracker in the category currently selected, rejecting a name
	 * that already exists.
	 */
	public void AddTracker() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);                      
		alert.setTitle("Name of new tracker:"); 		 
		             
		final EditText input = new EditText(this);
		alert.setView(input);
		                        
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{                       
			@Override                      
			public void onClick(DialogInterface dialog, int whichButton) 
			{    
				String value = input.getText().toString();
				
				// The duplicate check uses the name cut to 25 characters, the same form that is
				// stored, so a long name whose first 25 characters match an existing tracker is
				// rejected.
				c = db.rawQuery("SELECT * FROM track WHERE nazwa=?", new String[] {value.length()>25 ? value.substring(0,25) : value});
				if (c.moveToFirst()) {
					Toast.makeText(getBaseContext(), "Tracker: with that name already exists.", Toast.LENGTH_SHORT).show();
					}
				else
				{
				
					// An empty name adds nothing.
					if(!value.equals("")&&!value.equals(null))
					{
						// Names over 25 characters are stored as their first 25.
						if (value.length()>25) value = value.substring(0,25);
						
						String kat = Singleton.getInstance().get_kategoria();
						
						// The new tracker gets a 19700101 row like the sample trackers, a row for
						// today with this week, month and year, and a kat entry. It is not made
						// current.
						db.execSQL("INSERT INTO track VALUES(?, 0,0,0,0,0,1,0,'19700101',?);", new Object[] {value, kat});
						db.execSQL("INSERT INTO track VALUES(?, 0,0,"+ kal.get(Calendar.WEEK_OF_YEAR) +","+ (kal.get(Calendar.MONTH)+1) +","+ kal.get(Calendar.YEAR) +",0,0,'"+Dzis()+"',?);", new Object[] {value, kat});
						db.execSQL("INSERT INTO kat VALUES(?,?);", new Object[] {value, kat});
					}
				} 
				c.close();
			}                  
	         			
		}); 
		        
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{                       
			@Override                      
			public void onClick(DialogInterface dialog, int whichButton) 
			{                      
	                         			
		}  });             
		alert.show();                 	 
	         				      	
	}
	
	public void ModifyTracker () {

		Intent intent = new Intent(this, MainListModify.class);   
	    SimpleTimeTracker.this.startActivityForResult(intent, 2);
	}
	
	public void onClick_Select_button(View v) {
		
		// Asks first when the tracker is running and stops it on Ok before MainListView opens;
		// when stopped, the list opens at once.
		if (Singleton.getInstance().get_on_1()==1){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);                      
			alert.setTitle("Selecting different tracker will stop a current one. Are you sure ?"); 		 
			          
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{                       
				@Override                      
				public void onClick(DialogInterface dialog, int whichButton) 
				{                           
					zatrzymaj_licznik();     	   			
					Intent intent = new Intent(SimpleTimeTracker.this, MainListView.class);   
				    SimpleTimeTracker.this.startActivityForResult(intent, 2);
				}                      
				}); 
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			{                       
				@Override                      
				public void onClick(DialogInterface dialog, int whichButton) 
				{                               
				} 
			});
			
			alert.show();  
		}
		else
		{
			Intent intent = new Intent(this, MainListView.class);   
		    SimpleTimeTracker.this.startActivityForResult(intent, 2);
		}
	}
	
	
	public void onClick_History_button(View v) {
		Intent intent = new Intent(this, MainChooseHistoryList.class);   
        this.startActivityForResult(intent, 2);
	}
	
	// Start / Stop buttons -----------------------------------------------------------
	@Override
	public void onClick(View v) {
	//Fetching ON = 1 if active in current tracker
	cursor = db.rawQuery("SELECT * FROM status", null);
	// The running flag is read from status so the Singleton matches the database before the button
	// is handled.
	if (cursor.moveToFirst())
		{
			if (cursor.getLong(0)==1)
				Singleton.getInstance().set_on_1(1);  
			else Singleton.getInstance().set_on_1(0);
		}
	cursor.close();
	
	switch (v.getId()) {
		case (R.id.start_button):
			
			// Start acts only when stopped; pressing it while running changes nothing.
			if(Singleton.getInstance().get_on_1()==0) {  //Start timer
				
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
				
				// Same as in onCreate: today's row for the current tracker is added when missing,
				// so the queries below find it.
				if (!c.moveToFirst()) 
				{
					// Jezeli brak dzisiejszego rekordu, dodaje go na podstawie trackera z current=1
					c.close();
					c = db.rawQuery("SELECT * FROM track WHERE current=1", null);
					if (c.moveToFirst())
					{
						c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] {c.getString(0)});
						c2.moveToFirst();
						db.execSQL("INSERT INTO track VALUES(?, 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"',?);", new Object[] {c.getString(0), c2.getString(1)});
				    	c2.close();
					}
					// Jezeli tez brak, dodaje przykladowy rekord
					else 
					{
					db.execSQL("INSERT INTO track VALUES('Walking', 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"', 'Sport');");
					Toast.makeText(getBaseContext(), "Nie znalazem Current w Start !!!", Toast.LENGTH_SHORT).show();	
					}
				}	
				
				c.close();
				
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
				// day is stored in seconds, so stan is today's total in milliseconds; the
				// Singleton's day timer is the fallback when no row is found.
				if (c.moveToFirst())
					stan = c.getLong(1)*1000;
				else stan = Singleton.getInstance().get_a_timer_day_1();
			
			    chronometer.setBase(currentTime() - stan);//Daje base start of clock
			    Singleton.getInstance().set_a_timer_base_1(currentTime());
								
			    // Week and month show only their stored sums here, since nothing has run yet.
			    Chrono_week_s(c.getString(0),c.getLong(3),c.getLong(5),0);
				chrono_week.start();
					    
				Chrono_month_s(c.getString(0),c.getLong(4),c.getLong(5),0);
				chrono_month.start();
						
				c.close();
			    
				
				//Start point save - BASE
				db.execSQL("UPDATE track SET base = '"+currentTime()+"'WHERE current=1 and data='"+Dzis()+"'");
							
				Singleton.getInstance().set_on_1(1);
				db.execSQL("UPDATE status SET tracker_on = 1;");
				chronometer.start();
				removeNotification();
			    addNotification();
				Toast.makeText(getApplicationContext(), "Tracker:"+Singleton.getInstance().get_nazwa()+" STARTED.", Toast.LENGTH_SHORT).show();
				
				// data_startu lets later stop, save and onCreate calls see that midnight has
				// passed since this start.
				db.execSQL("UPDATE status SET data_startu = '"+Dzis()+"';");
				Singleton.getInstance().set_data_startu(Dzis());
			}
			
			break;
		
		case (R.id.stop_button):

			// Stop folds the elapsed time into today's row; when already stopped only the toast
			// appears.
			zatrzymaj_licznik();
		    Toast.makeText(getApplicationContext(), "Tracker:"+Singleton.getInstance().get_nazwa()+" STOPPED.", Toast.LENGTH_SHORT).show();		     
		    
		    break;
		}
	}
	
	
	// Dzisiejsza data w formacie yyyyMMdd
	public String Dzis()
	{
		// Day and month are zero-padded so that dates compare and sort as yyyyMMdd strings. kal is
		// renewed on every call, so the date, week, month and year follow the clock past midnight.
		kal = Calendar.getInstance();
		String dzienl = Integer.toString(kal.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so 1 is added; a month index of 2 becomes 3, padded to 03
		// below.
		String miesiacl = Integer.toString(kal.get(Calendar.MONTH)+1);
		String rokl = Integer.toString(kal.get(Calendar.YEAR));
		
	    if(dzienl.length()<2) dzienl = "0"+dzienl;
		if(miesiacl.length()<2) miesiacl = "0"+miesiacl;
				
	    // Year, month and day are concatenated, so day 7 of month index 0 gives a string ending in
	    // 0107.
	    return rokl + miesiacl + dzienl;
	}
	
	//Standard Stop Function--------------------------------------------------------------
    public void zatrzymaj_licznik ()
	{
	    	//State of ON = db VALUE 1/0 GET INFORMATION AND INITIALIZATION FOR TIMER
	    	cursor = db.rawQuery("SELECT * FROM status", null);
			// The running flag is re-read from status so the check below matches the database.
			if (cursor.moveToFirst()
					)
					{
						if (cursor.getLong(0)==1)
							Singleton.getInstance().set_on_1(1);  
						else Singleton.getInstance().set_on_1(0);
					}
			cursor.close();
			
			
	    // Does nothing when the tracker is already stopped.
	    if (Singleton.getInstance().get_on_1()==1)
	    	{ 	     					
	    		chronometer.stop();
		    	Singleton.getInstance().set_on_1(0);
		    	
		    	// tracker_on is cleared before the totals are computed, so a repeated call finds
		    	// the tracker stopped.
		    	db.execSQL("UPDATE status SET tracker_on = 0;");
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
				
				if (!c.moveToFirst()) 
					{
						// Jezeli brak dzisiejszego rekordu, dodaje go na podstawie trackera z current=1
						c.close();
						c = db.rawQuery("SELECT * FROM track WHERE current=1", null);
						if (c.moveToFirst())
						{
							c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] {c.getString(0)});
							c2.moveToFirst();
							db.execSQL("INSERT INTO track VALUES(?, 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"',?);", new Object[] {c.getString(0), c2.getString(1)});
					    	c2.close();
						}
						// Jezeli tez brak, dodaje przykladowy rekord
						else 
						{
						db.execSQL("INSERT INTO track VALUES('Walking', 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"', 'Sport');");
						Toast.makeText(getBaseContext(), "Nie znalazem Current w Zatrzymaj !!!", Toast.LENGTH_SHORT).show();	
						}
					}	
				
				c.close(); 
				
				// Porownaj date startu z dzisiejsza
				if (!Singleton.getInstance().get_data_startu().equals(Dzis()))
				{
					c = db.rawQuery("SELECT * FROM track WHERE current=1 and data=?", new String[] {Singleton.getInstance().get_data_startu()});
					long stan_wczoraj=0;
					if (c.moveToFirst()) 
					{
						stan_wczoraj = c.getLong(2);
					}
					// Zeruje base starego dnia, przepisuje go na dzis
					db.execSQL("UPDATE track SET base =0 WHERE current = 1 and data=?;", new Object[] {Singleton.getInstance().get_data_startu()});
					db.execSQL("UPDATE track SET base ="+stan_wczoraj+" WHERE current = 1 and data='"+Dzis()+"';");
					
					//Zmien date startowania na dzisiejsza
					db.execSQL("UPDATE status SET data_startu = '"+Dzis()+"';");
					Singleton.getInstance().set_data_startu(Dzis());
					c.close();
				}
				
				
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
				if (c.moveToFirst())
					{
					start = c.getLong(2); 
					}
				else
					start = Singleton.getInstance().get_a_timer_base_1();
			    
				// stan is the run since the last base plus the stored day total. Base 50000, now
				// 80000 and day 120 give 30000 + 120000 = 150000, stored as day 150.
				if(currentTime() - start > 0) stan = currentTime() - start;
				else stan = currentTime();
				 
				if (c.moveToFirst())
					start = c.getLong(1)*1000;
				else
					start = Singleton.getInstance().get_a_timer_day_1();
			
				stan += start;
				
				Singleton.getInstance().set_a_timer_day_1(stan);
				
				chronometer.setBase(currentTime() - stan);
				
				c.close();
								
				// day is written in whole seconds, dropping leftover milliseconds, and base is
				// reset to 0.
				db.execSQL("UPDATE track SET day = '"+(stan/1000)+"'WHERE current=1 and data='"+Dzis()+"'");
				db.execSQL("UPDATE track SET base = 0 WHERE current=1 and data='"+Dzis()+"'");
				
				// The Singleton's day and base timers are cleared once the totals are on disk.
				Singleton.getInstance().set_a_timer_day_1(0);
				Singleton.getInstance().set_a_timer_base_1(0);
								
				removeNotification();
			    addNotification();
			    
			    // Weekly and monthly chronometers stop with their bases unchanged, so they keep
			    // showing the totals they had.
			    chrono_week.stop();				
				chrono_month.stop();
			 }
	}
    
    // Zapisuje stan dzialajacego licznika do bazy i wznawia go
    public void zapisz_licznik () {

    	//State of ON = db VALUE 1/0 GET INFORMATION AND INITIALIZATION FOR TIMER
    	cursor = db.rawQuery("SELECT * FROM status", null);                                                                
    	// Like the stop path, but counting goes on: elapsed time is folded into day and base
    	// becomes now, so later saves or stops count only from this point.
    	if (cursor.moveToFirst())    {                                                                                     
    		if (cursor.getLong (0 ) == 1)                                                                                       
    			Singleton.getInstance().set_on_1(1);  
    		else Singleton.getInstance().set_on_1(0);
    	}
    	cursor.close();


    	// A stopped tracker has nothing unsaved, so only a running one is processed.
    	if (Singleton.getInstance().get_on_1()==1)    { 	     					
    		chronometer.stop();
    		Singleton.getInstance().set_on_1(0);

    		db.execSQL("UPDATE status SET tracker_on = 0;");
			c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
			
			// Same as in the stop path: today's row is added when missing so the update below has
			// a row to write.
			if (!c.moveToFirst()) { // Jezeli brak dzisiejszego rekordu, dodaje go na podstawie trackera z current=1
				c.close();
				c = db.rawQuery("SELECT * FROM track WHERE current=1", null);
				if (c.moveToFirst()){
					c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] {c.getString(0)});
					c2.moveToFirst();
					db.execSQL("INSERT INTO track VALUES(?, 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"',?);", new Object[] {c.getString(0), c2.getString(1)});
			    	c2.close();
				} else { 													// Jezeli tez brak, dodaje przykladowy rekord
					db.execSQL("INSERT INTO track VALUES('Walking', 0,0,"+kal.get(Calendar.WEEK_OF_YEAR)+","+(kal.get(Calendar.MONTH)+1)+","+kal.get(Calendar.YEAR)+",0,1,'"+Dzis()+"', 'Sport');");
					Toast.makeText(getBaseContext(), "Nie znalazem Current w Zapisz !!!", Toast.LENGTH_SHORT).show();	
				}
			}	
			c.close();


			// Porownaj date startu z dzisiejsza
			if (!Singleton.getInstance().get_data_startu().equals(Dzis()))
			{
				c = db.rawQuery("SELECT * FROM track WHERE current=1 and data=?", new String[] {Singleton.getInstance().get_data_startu()});
				long stan_wczoraj=0;
				if (c.moveToFirst()) 
				{
					stan_wczoraj = c.getLong(2);
				}
				// Zeruje base starego dnia, przepisuje go na dzis
				db.execSQL("UPDATE track SET base =0 WHERE current = 1 and data=?;", new Object[] {Singleton.getInstance().get_data_startu()});
				db.execSQL("UPDATE track SET base ="+stan_wczoraj+" WHERE current = 1 and data='"+Dzis()+"';");

				//Zmien date startowania na dzisiejsza
				db.execSQL("UPDATE status SET data_startu = '"+Dzis()+"';");
				Singleton.getInstance().set_data_startu(Dzis());
				c.close();
			}

			// Czas dzisiejszy = zapisany czas dnia + czas od ostatniego startu
			c = db.rawQuery("SELECT * FROM track WHERE current=1 and data='"+Dzis()+"'", null);
			if (c.moveToFirst()){
				start = c.getLong(2);
			} else {
				start = Singleton.getInstance().get_a_timer_base_1();
			}

			if(currentTime() - start > 0) {
				stan = currentTime() - start;
			} else { 
				stan = currentTime();
			}

			if (c.moveToFirst()) { 
				start = c.getLong(1)*1000;
			} else {
				start = Singleton.getInstance().get_a_timer_day_1();
			}


			// With base 50000, now 80000 and day 120, the sum is 150000 ms, written below as day
			// 150.
			stan += start;								//sum dzisiejszy
			Singleton.getInstance().set_a_timer_day_1(stan);
			c.close();

			// day and base are written together; updating day alone would make the next fold add
			// the same interval again.
			db.execSQL("UPDATE track SET day = '"+(stan/1000)+"'WHERE current=1 and data='"+Dzis()+"'");
			db.execSQL("UPDATE track SET base = '"+currentTime()+"'WHERE current=1 and data='"+Dzis()+"'");

			Singleton.getInstance().set_a_timer_day_1(0);
			Singleton.getInstance().set_a_timer_base_1(currentTime());

			// The chronometer shows the new day total and keeps running from it.
			chronometer.setBase(currentTime() - stan);

			// The flag is set back to 1 in the Singleton and in status, since the lines above
			// cleared it.
			Singleton.getInstance().set_on_1(1);
			db.execSQL("UPDATE status SET tracker_on = 1;");
			chronometer.start();
    	}
    }

    /**
     * Posts an ongoing notification under id 121212 that reopens this activity; its icon and text
     * depend on the Singleton's running flag and tracker name.
     */
    private void addNotification() {
		//Activity Go back to me ----------------------------------------
		Intent notificationIntent = new Intent(this, SimpleTimeTracker.class);
		// SINGLE_TOP reuses this activity when it is already on top instead of stacking another
		// instance.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		        notificationIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
	    Context mContext = getApplicationContext();
	    
		Intent intent_1 = new Intent();			
		intent_1.setClass(mContext, activity1.class);
		PendingIntent.getActivity(mContext, 0, intent_1, 0);
		Intent intent_2 = new Intent();
		intent_2.setClass(mContext, activity2.class);
		PendingIntent.getActivity(mContext, 0, intent_2, 0);
		
		if (Singleton.getInstance().get_on_1()==1){
			String not_status = Singleton.getInstance().get_nazwa()+" is counting";
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.stoper_r)
			.setContentTitle("Simple Time Tracker")
			.setContentText(not_status)
			.setOngoing(true);

			builder.setContentIntent(contentIntent);	
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Both branches use the same id, so each post replaces the previous notification and
			// removeNotification cancels whichever is shown.
			manager.notify(121212, builder.build());
		} else {	
			String not_status = "Click to open";
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.stoper_w)
			.setContentTitle("Simple Time Tracker")
			.setContentText(not_status)
			.setOngoing(true);

			builder.setContentIntent(contentIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.notify(121212, builder.build());
		}
    }

    private void removeNotification() {
        // remove the notification with the specific id
        NotificationManager manager =
                 (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(121212);
    }

    // Activity for Notification
    public class activity1 extends Activity {
		@Override	
		public void onCreate(Bundle savedInstanceState) {	
			super.onCreate(savedInstanceState);
		}
	}
    
    public class activity2 extends Activity {
		@Override	
		public void onCreate(Bundle savedInstanceState) {	
			super.onCreate(savedInstanceState);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
    

    //timer call time()
    public long currentTime(){
       // elapsedRealtime counts from boot and keeps counting in deep sleep, and Chronometer
       // measures against the same clock, so stored bases and chronometer bases share one time
       // scale.
       return SystemClock.elapsedRealtime();
    }
    
	class RepeatingAlarm extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        // Each broadcast folds the running time into the database through the enclosing
	        // activity's zapisz_licznik.
	        zapisz_licznik();
	        Toast.makeText(context, "repeating_received", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Schedules a wakeup alarm first 15 s from now and then every 15 s, each delivering an
	 * alarm.moj broadcast aimed at RepeatingAlarm.
	 */
	private void SetRepeatingZapisz() {
	    Intent intent = new Intent(this, RepeatingAlarm.class);
	    intent.setAction("alarm.moj");
	    PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
	    long firstTime = SystemClock.elapsedRealtime();
	    firstTime += 15*1000;
	    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 15*1000, sender);
	    Toast.makeText(getBaseContext(), "set broadcast", Toast.LENGTH_SHORT).show();
	}
	
	// Ustawia chronometr tygodniowy na sume czasu trackera w danym tygodniu
	private void Chrono_week_s(String chnazwa, long chweek, long chyear, long ostatni)
	{
		Cursor c3;
		
		long stan_ch_w=0;			
		// Sums the day seconds of every row of this tracker with that week number and year;
		// ostatni is the running part in ms not yet stored. Sums of 3600 s with ostatni 60000 give
		// a base of now minus 3660000, showing 1:01:00.
		c3 = db.rawQuery("SELECT SUM(day) FROM track WHERE nazwa = ? and week ="+chweek+" and year = ? ORDER BY week", new String[] {chnazwa, Long.toString(chyear)});

		if (c3.moveToFirst())
		{  			
			// With no cursor row the base stays 0.
			stan_ch_w = currentTime() - c3.getLong(0) * 1000 - ostatni;
		}
		
		c3.close();

		chrono_week.setBase(stan_ch_w);
	}
	
	// Ustawia chronometr miesieczny na sume czasu trackera w danym miesiacu
	private void Chrono_month_s(String chnazwa, long chmonth, long chyear, long ostatni)
	{
		Cursor c3;
		long stan_ch_m=0;
		// Same pattern as the weekly sum, but rows are matched on the month number instead of the
		// week.
		c3 = db.rawQuery("SELECT SUM(day) FROM track WHERE nazwa = ? and month ="+chmonth+" and year = ? ORDER BY month", new String[] {chnazwa, Long.toString(chyear)});

		if (c3.moveToFirst())
		{  
			// Same sum as the weekly chronometer, taken over the month number. Rows are matched on
			// month and year, so the same month of an earlier year is not counted.
			stan_ch_m = currentTime() - c3.getLong(0) * 1000 - ostatni;
		}

		c3.close();
					
		chrono_month.setBase(stan_ch_m);
	}

	//----------------
	//NAVIGATION
	//----------------
	private void setDrawer(){
		// Both titles start as the activity title, which the drawer toggle swaps in as the drawer
		// opens and closes.
		mTitle = mDrawerTitle = getTitle();
		getActionBar().setTitle(mTitle);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.exit)
		{
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle(mTitle);
			}
	
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActionBar().setTitle(mDrawerTitle);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);

		// Entry order has to match the position checks in DrawerItemClickListener, from 0 for
		// History to 5 for Backup.
		ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[6];
		
		drawerItem[0] = new ObjectDrawerItem(R.drawable.ic_action_view_as_list, "History");
		drawerItem[1] = new ObjectDrawerItem(R.drawable.ic_action_add_alarm, "Adjust Time Data");
		drawerItem[2] = new ObjectDrawerItem(R.drawable.ic_action_new_label, "New Tracker");
		drawerItem[3] = new ObjectDrawerItem(R.drawable.ic_action_labels, "Modify Tracker");
		drawerItem[4] = new ObjectDrawerItem(R.drawable.ic_action_edit, "Manage Categories");
		drawerItem[5] = new ObjectDrawerItem(R.drawable.ic_action_import_export, "Manage Backups");
		
		DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.drawer_list_item, drawerItem);
		
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The drawer closes before the chosen screen or dialog opens.
			mDrawerLayout.closeDrawers();
			if (position==0) History();
			else if (position==1) AdjustTime();
			else if (position==2) AddTracker();
			else if (position==3) ModifyTracker();
			else if (position==4) ModifyCategory();
			else if (position==5) Backup();
		}
	}
}
