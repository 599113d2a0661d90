/*
 * Builds a history screen over the local TimeTracker SQLite database. The screen lists time
 * entries for one year, either for a whole category or for a single task. When the activity is
 * created, prepareLists loads the category names, the "category: task" names and the years into
 * three lists, and the spinners and radio group are wired to them. Every change of spinner
 * selection calls createAdapter. That method reruns the queries and builds a flat list of display
 * strings: month, week and day total lines are placed between the entry lines. MyAdapter then
 * picks each row's colour and weight from the leading characters of its string, so those prefixes
 * and the list-building code must stay in step.
 */
package com.pelretia.simpletimetracker;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps its query and mode state in fields, because the spinner and radio listeners and
 * createAdapter all read and write the same values.
 */
public class SimpleAdHoc extends ListActivity {
	/**
	 * Opened in onCreate, used by every query below and closed in onDestroy.
	 */
	public SQLiteDatabase db;
	/**
	 * Shared cursor for the main row queries, in prepareLists and in createAdapter; each use
	 * closes it before the next query assigns it again.
	 */
	public Cursor c;
	/**
	 * Short-lived cursor for the SUM(day) totals; every total query is closed before c2 is
	 * reassigned.
	 */
	public Cursor c2;
	/**
	 * Distinct category names from tracker=1 rows, the content of the category spinner.
	 */
	private ArrayList<String> listcat;
	/**
	 * Distinct years from tracker=0 rows, newest first, the content of the year spinner.
	 */
	private ArrayList<String> listrok;
	/**
	 * Task entries formatted as "category: name" from tracker=1 rows; the spinner listener splits
	 * them on the first ": ".
	 */
	private ArrayList<String> listtrack;
	/**
	 * Current list adapter, replaced on every selection change.
	 */
	private ArrayAdapter adapter;
	/**
	 * Mode flag, either "kat" (a whole category) or "track" (one task); it picks the query in
	 * createAdapter, the parsing in the spinner listener and the styling rules in MyAdapter.
	 */
	private String co;
	/**
	 * Selected year as a number, pasted into the queries; it stays 0 until the year spinner
	 * reports a selection.
	 */
	private long rok;
	/**
	 * Selected category name in "kat" mode, or the bare task name in "track" mode, used as the
	 * bound query parameter.
	 */
	private String naz;
	
	
	/**
	 * spinner1 shows either categories or tasks, depending on the radio group; spinner2 shows the
	 * years.
	 */
	private Spinner spinner1, spinner2;
	
	
	
		/**
		 * Sets up the database, the lists, both spinners and the mode switch; any spinner
		 * selection rebuilds the history list.
		 */
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        
	        setContentView(R.layout.ad_hoc_history);
	        getActionBar().setHomeButtonEnabled(true);
	        // The same database name must be used wherever entries are written.
	        db=openOrCreateDatabase("TimeTracker",Context.MODE_PRIVATE,null);
	        
	        spinner1 = (Spinner) findViewById(R.id.lista);
	        
	        // Must run before the adapters below are built, because they wrap listtrack, listcat
	        // and listrok directly.
	        prepareLists();
	        
	        // Adapter for task mode; it is only attached to spinner1 when the "track" radio button
	        // is checked.
	        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, listtrack);
	        
	        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        // Adapter for category mode, the one spinner1 starts with.
	        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, listcat);
	        
	        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         
	        // attaching data adapter to spinner
	        spinner1.setAdapter(dataAdapter2);
	        // Starts in category mode to match dataAdapter2, which was just attached; the listener
	        // relies on co agreeing with the adapter that spinner1 holds.
	        co="kat";
	        // On each pick, sets naz and the singleton's category and then rebuilds the list, so
	        // the list always follows the current spinner1 value together with rok.
	        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	               
	            	spinner1.setSelection(position);
	            	naz=(String)spinner1.getSelectedItem();
	            	// In task mode an entry such as "Work: Email" is split at the first ": ",
	            	// giving the category "Work" and naz "Email"; every listtrack entry contains
	            	// this separator because prepareLists builds it that way.
	            	if (co.equals("track")){
	            		// entries of the task list are "category: name"
	            		String kat=naz.substring(0,naz.indexOf(": "));
	            		naz=naz.substring(naz.indexOf(": ")+2);
	            		// The day-total queries in createAdapter read the category back from the
	            		// singleton instead of from naz.
	            		Singleton.getInstance().set_kategoria(kat);
	            	
	        		}
	            	else{
	            		// In category mode the selected item is the category itself, so the
	            		// singleton holds the same value as naz.
	            		Singleton.getInstance().set_kategoria(naz);
	        		}
	            	
	            	
	            	// Runs every query again; setting a new adapter replaces the whole list
	            	// instead of updating it row by row.
	            	adapter = createAdapter();
					setListAdapter(adapter);	
				
					adapter.notifyDataSetChanged();
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });
	     
	        
	        // The year spinner is filled from listrok, which prepareLists sorts newest first.
	        spinner2 = (Spinner) findViewById(R.id.rok);
	         
	        ArrayAdapter<String> dataAdapterR = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, listrok);
	         
	        
	        dataAdapterR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         
	        spinner2.setAdapter(dataAdapterR);
	       
	        
	        // A year pick updates rok and rebuilds the list using the current mode and naz.
	        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	               
	            	spinner2.setSelection(position);
	            	// Years come from the year column as strings; they are parsed so they can be
	            	// concatenated into the queries as numbers.
	            	rok=Long.parseLong((String)spinner2.getSelectedItem());
	            	
	            	adapter = createAdapter();
					setListAdapter(adapter);	
				
					adapter.notifyDataSetChanged();
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });
	        
	        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
			// Switching mode swaps the adapter on spinner1 and resets it to the first item; the
			// resulting selection rebuilds the list.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		 
			    @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			 
			      // find which radio button is selected
			      if(checkedId == R.id.track) {
			    	  
			    	  spinner1.setAdapter(dataAdapter1);
			    	  spinner1.setSelection(0);  
			    	  dataAdapter1.notifyDataSetChanged();
			    	  // co is changed together with the adapter, so the listener knows to split
			    	  // "category: name" entries.
			    	  co="track";
			    	  
			      } else if(checkedId == R.id.kat) {
			    
			    	  spinner1.setAdapter(dataAdapter2);
			    	  spinner1.setSelection(0);  
			    	  dataAdapter2.notifyDataSetChanged();
			    	  
			    	  // Returns to category mode, where the listener uses the selected item as it
			    	  // stands.
			    	  co="kat";
			    	  
			      } 
			        
			      }
			});
	}
		
		
	
	 /**
	  * Rebuilds all three lists from scratch with new ArrayLists; the spinner adapters are created
	  * after this call and wrap these lists.
	  */
	 private void prepareLists() {
	       
	        listcat = new ArrayList<String>(); 
	        listtrack = new ArrayList<String>(); 
	        listrok = new ArrayList<String>(); 


	        // Column 9 is the category and column 0 the task name, as the parameter choices in
	        // createAdapter show, so each entry looks like "category: name".
	        c = db.rawQuery("SELECT * FROM track WHERE tracker=1  ORDER BY kategoria, nazwa",null);
            c.moveToFirst();
            // Reads getCount rows starting at the first one; on an empty result moveToFirst fails,
            // the count is 0 and the loop body never runs.
            for (int i=1; i<=c.getCount(); i++) {
                    listtrack.add(c.getString(9)+": "+c.getString(0));
                    
                 if (!c.moveToNext()) break;
            }
            c.close();
            
            // Categories are listed once each, in alphabetical order, for the category spinner.
            c = db.rawQuery("SELECT DISTINCT kategoria FROM track WHERE tracker=1  ORDER BY kategoria",null);
            c.moveToFirst();
            for (int i=1; i<=c.getCount(); i++) {
                    listcat.add(c.getString(0));
                    
                 if (!c.moveToNext()) break;
            }
            c.close();

            // Years come only from tracker=0 rows, newest first, so the spinner's first item is
            // the latest year that has entries.
            c = db.rawQuery("SELECT DISTINCT year FROM track  WHERE tracker=0 ORDER BY year DESC",null);
            c.moveToFirst();
            for (int i=1; i<=c.getCount(); i++) {
                    listrok.add(c.getString(0));
                    
                 if (!c.moveToNext()) break;
            }
            c.close();
	 }
	
 

	
   /**
    * Turns the rows for naz and rok, sorted newest date first, into a list of display strings.
    * Month and week totals appear whenever the month or week differs from the previous row. In
    * category mode a day total line also appears whenever the date changes. Every total is
    * computed with a separate SUM(day) query and shown as hh:mm:ss.
    */
   protected MyAdapter createAdapter() {
	   ArrayList<String> testValues = new ArrayList<String>();
	   if (co.equals("kat")){
	       // Category mode: rows with day 0 are excluded, and the rows are ordered by date
	       // descending and then by task name within a date.
	       c = db.rawQuery("SELECT * FROM track WHERE tracker = 0 and day != 0 and year = '"+rok+"' and kategoria = ? ORDER BY data DESC, nazwa ASC ",new String[]{naz});
          
           long check;
           check=c.getCount();
        
           long h;
           long m;
           String hours;
           String minutes;
           String secs;
           Date dt1 = null;
           long time;
           String info;
           String day;
           String month;
           String year;
           String nowa;
           // Starts as a single space, which never equals a date string, so the first row of a run
           // always gets its day total line.
           String stara=" ";
           long weekn=0;
           long monthn=0;
           long weeko=0;
           long montho=0;
           long stime;
           String sshours;
           String ssminutes;
           String sssecs;
           String smonthn="";
           String sweekn="";
          
           // The previous-week and previous-month values are set to the first row's values, so
           // inside the loop the first row never counts as a change; its month and week headers
           // are added just below.
           if (c.moveToFirst()){
         	  
         	  weekn=c.getLong(3);
         	  monthn=c.getLong(4);
         	  weeko=c.getLong(3);
         	  montho=c.getLong(4);
         	  
         	  smonthn=Long.toString(monthn);
         	   if (smonthn.length()<2){
         		   smonthn="0"+smonthn;
         	   }
         	  sweekn=Long.toString(weekn);
         	  if (sweekn.length()<2){
         		  sweekn="0"+sweekn;
         	  }
           }
          
           
           // The cursor is still on the first row here, so the month and week totals describe the
           // newest month and week in the results.
           if (check>0){
        	   
        	   c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and month = '"+c.getString(4)+"' and kategoria  = ? and year = '"+rok+"' GROUP BY year, month ORDER BY year DESC, month DESC",new String[]{c.getString(9)});
               c2.moveToFirst();
               stime=c2.getLong(0);
            		// Splits seconds into parts, for example 3725 gives h=1, m=(3725-3600)/60=2
            		// and 3725-3600-120=5 seconds, shown as "01:02:05"; hours are never wrapped,
            		// so 100 hours gives "100".
            		h=stime/3600;
            		m=(stime-(h*3600))/60;
            		
            		
            		sshours=Long.toString(stime/3600);
            		ssminutes=Long.toString((stime-(h*3600))/60);
            		sssecs=Long.toString(stime-(h*3600)-(m*60));
            		if (sshours.length()<2){
                		sshours="0"+sshours;
                	}
                	if (ssminutes.length()<2){
                		ssminutes="0"+ssminutes;
                	}
                	if (sssecs.length()<2){
                		sssecs="0"+sssecs;
                	}
            		// Lines starting "Total for MONTH" are given the darkest background by
            		// MyAdapter.
            		testValues.add("Total for MONTH - "+"  "+smonthn+"    "+sshours+":"+ ssminutes+":"+sssecs);
            		c2.close();
            		
            		
            		c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and kategoria  = ? and year = '"+rok+"' GROUP BY year, week ORDER BY year DESC, week DESC",new String[]{c.getString(9)});
            		c2.moveToFirst();
            		stime=c2.getLong(0);
                 	h=stime/3600;
                 	m=(stime-(h*3600))/60;
                 	
                 	
                 	sshours=Long.toString(stime/3600);
                 	ssminutes=Long.toString((stime-(h*3600))/60);
                 	sssecs=Long.toString(stime-(h*3600)-(m*60));
                 	if (sshours.length()<2){
                 		sshours="0"+sshours;
                 	}
                 	if (ssminutes.length()<2){
                 		ssminutes="0"+ssminutes;
                 	}
                 	if (sssecs.length()<2){
                 		sssecs="0"+sssecs;
                 	}
                 	testValues.add("Total for WEEK - "+"  "+sweekn+"        "+sshours+":"+ ssminutes+":"+sssecs);
                 	c2.close();
        	   
           }
         // Walks the rows in order, comparing each row's week, month and date with the previous
         // row's values to decide which total lines come before it.
         for (int i=0;i<check;i++){
                 
               // Column 1 is read as a duration in seconds and split the same way as the totals.
               time=c.getLong(1);
                   h=time/3600;
                   m=(time-(h*3600))/60;
                 
                   weekn=c.getLong(3);
                   monthn=c.getLong(4);
                   smonthn=Long.toString(monthn);
                   if (smonthn.length()<2){
                		   smonthn="0"+smonthn;
                   }
                  sweekn=Long.toString(weekn);
                  if (sweekn.length()<2){
                	  sweekn="0"+sweekn;
                  }
               
                // The date string is kept so the next row can tell whether it falls on the same
                // day.
                nowa=c.getString(8);
               
                 // data column holds the date as yyyyMMdd
                 day=c.getString(8).substring(6,8);
                 // The date string must have at least 8 characters, or these substrings throw.
                 month=c.getString(8).substring(4,6);
                 year=c.getString(8).substring(0,4);
                  
                 hours=Long.toString(time/3600);
                 minutes=Long.toString((time-(h*3600))/60);
                 secs=Long.toString(time-(h*3600)-(m*60));
                
                 // The parts are put back together as dd/MM/yyyy only so that SimpleDateFormat can
                 // parse them and give a weekday.
                 String input_date = day+"/"+month+"/"+year;
                 SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                 
                 try {
						dt1 = format1.parse(input_date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
                 
                 // "E" gives the short weekday name in the default locale.
                 SimpleDateFormat format2 = new SimpleDateFormat("E");
                 String finalDay1 = format2.format(dt1);
                 // The weekday name is padded with spaces to line up in the day total line.
                 String finalDay=fillString1(finalDay1,6);
                 
                 if (hours.length()<2){
            		 hours="0"+hours;
            	 }
            	 if (minutes.length()<2){
            		 minutes="0"+minutes;
            	 }
            	 if (secs.length()<2){
            		 secs="0"+secs;
            	 }
             
                // Entry lines start with twelve spaces; MyAdapter gives any line starting with six
                // spaces the lightest background.
                info="            "+hours+":"+minutes+":"+secs+"   "+c.getString(0);
            
                // Same week and same month: only a change of date adds a day total line before the
                // entry.
                if ((weekn==weeko) && (monthn==montho)){
              	 if (stara.equals(nowa)){
              		 testValues.add(info);
              		 } else{

              			 // The day total uses the category kept by the singleton; in category mode
              			 // the listener set it to naz.
              			 c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and data = '"+c.getString(8)+"' and kategoria = ?",new String[]{Singleton.getInstance().get_kategoria()});
                         c2.moveToFirst();
                         stime=c2.getLong(0);
                          	h=stime/3600;
                          	m=(stime-(h*3600))/60;
                          	
                          	
                          	sshours=Long.toString(stime/3600);
                          	ssminutes=Long.toString((stime-(h*3600))/60);
                          	sssecs=Long.toString(stime-(h*3600)-(m*60));
                          	if (sshours.length()<2){
                          		sshours="0"+sshours;
                          	}
                          	if (ssminutes.length()<2){
                          		ssminutes="0"+ssminutes;
                          	}
                          	if (sssecs.length()<2){
                          		sssecs="0"+sssecs;
                          	}
                          	// Day total lines start with five spaces, so MyAdapter's six-space
                          	// test does not match and they get bold on the medium background.
                          	testValues.add("     "+day+"-"+month+"-"+year+"   total for day:   "+sshours+":"+ ssminutes+":"+sssecs+"  "+finalDay);
                  		 testValues.add(info);
                  		 c2.close();
              			 }
              	 } else if ((weekn!=weeko) && (monthn==montho)){
              			 
              	
              		 // The week changed but the month did not: the new week's total line comes
              		 // first, then the day total and the entry.
              		 c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and kategoria = ? and year = '"+rok+"' GROUP BY year, week ORDER BY year DESC, week DESC",new String[]{c.getString(9)});
                         c2.moveToFirst();
                         stime=c2.getLong(0);
                          	h=stime/3600;
                          	m=(stime-(h*3600))/60;
                          	
                          
                          	sshours=Long.toString(stime/3600);
                          	ssminutes=Long.toString((stime-(h*3600))/60);
                          	sssecs=Long.toString(stime-(h*3600)-(m*60));
                          	if (sshours.length()<2){
                          		sshours="0"+sshours;
                          	}
                          	if (ssminutes.length()<2){
                          		ssminutes="0"+ssminutes;
                          	}
                          	if (sssecs.length()<2){
                          		sssecs="0"+sssecs;
                          	}
                          	testValues.add("Total for WEEK - "+"  "+sweekn+"        "+sshours+":"+ ssminutes+":"+sssecs);
                          	c2.close();
                          	
                          	
                          	// After a week change the row always gets a day total line, even when
                          	// the date matches stara.
                          	c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and data = '"+c.getString(8)+"' and kategoria = ?",new String[]{Singleton.getInstance().get_kategoria()});
                            c2.moveToFirst();
                            stime=c2.getLong(0);
                             	h=stime/3600;
                             	m=(stime-(h*3600))/60;
                             	
                             	
                             	sshours=Long.toString(stime/3600);
                             	ssminutes=Long.toString((stime-(h*3600))/60);
                             	sssecs=Long.toString(stime-(h*3600)-(m*60));
                             	if (sshours.length()<2){
                             		sshours="0"+sshours;
                             	}
                             	if (ssminutes.length()<2){
                             		ssminutes="0"+ssminutes;
                             	}
                             	if (sssecs.length()<2){
                             		sssecs="0"+sssecs;
                             	}
                             	
                             	testValues.add("     "+day+"-"+month+"-"+year+"   total for day:   "+sshours+":"+ ssminutes+":"+sssecs+"  "+finalDay);
                     			 testValues.add(info);
                             	
                             	c2.close();
              		 
              	 } else if (monthn!=montho){
              	
              		 // The month changed: month total, week total and day total are added in that
              		 // order, then the entry.
              		 c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and month = '"+c.getString(4)+"' and kategoria  = ? and year = '"+rok+"' GROUP BY year, month ORDER BY year DESC, month DESC",new String[]{c.getString(9)});
                         c2.moveToFirst();
                         stime=c2.getLong(0);
                          	h=stime/3600;
                          	m=(stime-(h*3600))/60;
                          	
                          	
                          	sshours=Long.toString(stime/3600);
                          	ssminutes=Long.toString((stime-(h*3600))/60);
                          	sssecs=Long.toString(stime-(h*3600)-(m*60));
                          	if (sshours.length()<2){
                          		sshours="0"+sshours;
                          	}
                          	if (ssminutes.length()<2){
                          		ssminutes="0"+ssminutes;
                          	}
                          	if (sssecs.length()<2){
                          		sssecs="0"+sssecs;
                          	}
                          	testValues.add("Total for MONTH - "+"  "+smonthn+"    "+sshours+":"+ ssminutes+":"+sssecs);
                          	c2.close();
                          	
                          	
                          	c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and kategoria = ? and year = '"+rok+"' GROUP BY year, week ORDER BY year DESC, week DESC",new String[]{c.getString(9)});
              		c2.moveToFirst();
              		stime=c2.getLong(0);
                   	h=stime/3600;
                   	m=(stime-(h*3600))/60;
                   	
                   	
                   	sshours=Long.toString(stime/3600);
                   	ssminutes=Long.toString((stime-(h*3600))/60);
                   	sssecs=Long.toString(stime-(h*3600)-(m*60));
                   	if (sshours.length()<2){
                   		sshours="0"+sshours;
                   	}
                   	if (ssminutes.length()<2){
                   		ssminutes="0"+ssminutes;
                   	}
                   	if (sssecs.length()<2){
                   		sssecs="0"+sssecs;
                   	}
                		testValues.add("Total for WEEK - "+"  "+sweekn+"        "+sshours+":"+ ssminutes+":"+sssecs);
                		c2.close();
                		
                		
                			c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and data = '"+c.getString(8)+"' and kategoria = ?",new String[]{Singleton.getInstance().get_kategoria()});
                            c2.moveToFirst();
                            stime=c2.getLong(0);
                             	h=stime/3600;
                             	m=(stime-(h*3600))/60;
                             	
                             	
                             	sshours=Long.toString(stime/3600);
                             	ssminutes=Long.toString((stime-(h*3600))/60);
                             	sssecs=Long.toString(stime-(h*3600)-(m*60));
                             	if (sshours.length()<2){
                             		sshours="0"+sshours;
                             	}
                             	if (ssminutes.length()<2){
                             		ssminutes="0"+ssminutes;
                             	}
                             	if (sssecs.length()<2){
                             		sssecs="0"+sssecs;
                             	}
                      			 testValues.add("     "+day+"-"+month+"-"+year+"   total for day:   "+sshours+":"+ ssminutes+":"+sssecs+"  "+finalDay);
                      			 testValues.add(info);
                        
                        c2.close();
						 }
              	
              	 
                 // The current row's values become the previous ones for the next pass; stara
                 // advances here in every branch.
                 stara=nowa;
                 weeko=weekn;
                 montho=monthn;
                 c.moveToNext();
         		
         	 } 
         // Each pass moves the cursor one row forward, so after check passes every row has been
         // read once and the cursor can be closed.
         c.close();
       } else{
    	   // Task mode filters by task name and its category; rows are only ordered by date, and no
    	   // day total lines are produced in this mode.
    	   c = db.rawQuery("SELECT * FROM track WHERE tracker = 0 and day != 0  and year = '"+rok+"' and nazwa = ? and kategoria = ? ORDER BY data DESC ",new String[]{naz, Singleton.getInstance().get_kategoria()});
              

              long check;
              check=c.getCount();
          
              long h;
              long m;
              String hours;
              String minutes;
              String secs;
              Date dt1 = null;
              long time;
              String day;
              String month;
              String year;
              long weekn=0;
              long monthn=0;
              long weeko=0;
              long montho=0;
              long stime;
              String sshours;
              String ssminutes;
              String sssecs;
              String smonthn="";
              String sweekn="";
           
            if (c.moveToFirst()){
          	  
          	  weekn=c.getLong(3);
          	  monthn=c.getLong(4);
          	  weeko=c.getLong(3);
          	  montho=c.getLong(4);
          	  
          	  smonthn=Long.toString(monthn);
          	   if (smonthn.length()<2){
          		   smonthn="0"+smonthn;
          	   }
          	  sweekn=Long.toString(weekn);
          	  if (sweekn.length()<2){
          		  sweekn="0"+sweekn;
          	  }
            }
           
            // Builds the totals for the newest month and week of this task; column 0 holds the
            // task name, which matches naz.
            if (check>0){
         	   
         	   c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and month = '"+c.getString(4)+"' and nazwa = ? and kategoria = ? and year = '"+rok+"' GROUP BY year, month ORDER BY year DESC, month DESC",new String[]{c.getString(0), c.getString(9)});
                c2.moveToFirst();
                stime=c2.getLong(0);
                 		h=stime/3600;
                 		m=(stime-(h*3600))/60;
                 		
                 		
                 		sshours=Long.toString(stime/3600);
                 		ssminutes=Long.toString((stime-(h*3600))/60);
                 		sssecs=Long.toString(stime-(h*3600)-(m*60));
                 		if (sshours.length()<2){
                     		sshours="0"+sshours;
                     	}
                     	if (ssminutes.length()<2){
                     		ssminutes="0"+ssminutes;
                     	}
                     	if (sssecs.length()<2){
                     		sssecs="0"+sssecs;
                     	}
                 		testValues.add("Total for MONTH - "+"  "+smonthn+"    "+sshours+":"+ ssminutes+":"+sssecs);
                 		c2.close();
                 		
                 		
                 		c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and nazwa = ? and kategoria = ? and year = '"+rok+"' GROUP BY year, week ORDER BY year DESC, week DESC",new String[]{c.getString(0), c.getString(9)});
                 		c2.moveToFirst();
                 		stime=c2.getLong(0);
                      	h=stime/3600;
                      	m=(stime-(h*3600))/60;
                      	
                      	
                      	sshours=Long.toString(stime/3600);
                      	ssminutes=Long.toString((stime-(h*3600))/60);
                      	sssecs=Long.toString(stime-(h*3600)-(m*60));
                      	if (sshours.length()<2){
                     		sshours="0"+sshours;
                     	}
                     	if (ssminutes.length()<2){
                     		ssminutes="0"+ssminutes;
                     	}
                     	if (sssecs.length()<2){
                     		sssecs="0"+sssecs;
                     	}
                      	// In task mode the week line starts with three spaces, so MyAdapter
                      	// matches it by the prefix "   Total for" instead of "Total for WE".
                      	testValues.add("   Total for WEEK - "+"  "+sweekn+"     "+sshours+":"+ ssminutes+":"+sssecs);
                      	c2.close();
         	   
            }
          
            // Each entry becomes one line containing its date, task name, duration and weekday;
            // total lines are added only where the week or month changes.
            for (int i=0;i<check;i++){
                    
                  // The duration is split into hours, minutes and seconds as in category mode.
                  time=c.getLong(1);
                      h=time/3600;
                      m=(time-(h*3600))/60;
                      
                      weekn=c.getLong(3);
                      monthn=c.getLong(4);
                      smonthn=Long.toString(monthn);
                      if (smonthn.length()<2){
                      		   smonthn="0"+smonthn;
                      }
                     sweekn=Long.toString(weekn);
                     if (sweekn.length()<2){
                         sweekn="0"+sweekn;
                     }
                   
                    // Column 8 is read as a yyyyMMdd date, as in the category branch.
                    day=c.getString(8).substring(6,8);
                    month=c.getString(8).substring(4,6);
                    year=c.getString(8).substring(0,4);
                     
                    String input_date = day+"/"+month+"/"+year;
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                    
                    try {
   						dt1 = format1.parse(input_date);
   					} catch (ParseException e) {
   						e.printStackTrace();
   					}
                    
                    SimpleDateFormat format2 = new SimpleDateFormat("E");
                    String finalDay1 = format2.format(dt1);
                    String finalDay=fillString1(finalDay1,6);
                    
                    hours=Long.toString(time/3600);
                    
                    minutes=Long.toString((time-(h*3600))/60);
                    secs=Long.toString(time-(h*3600)-(m*60));
                    if (hours.length()<2){
            		 hours="0"+hours;
	            	 }
	            	 if (minutes.length()<2){
	            		 minutes="0"+minutes;
	            	 }
	            	 if (secs.length()<2){
	            		 secs="0"+secs;
	            	 }
	                
	                 // Same week and month as the previous row: only the entry line is added.
	                 if ((weekn==weeko) && (monthn==montho)){  
	                		 testValues.add("     "+day+"-"+month+"-"+year+"  "+c.getString(0)+": "+hours+":"+minutes+":"+secs+"  "+finalDay);
	                 	 
	                 } else if ((weekn!=weeko) && (monthn==montho)){
	                	
	                		 // Only one year and one week are matched, so the grouping leaves a
	                		 // single sum row.
	                		 c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and nazwa = ? and kategoria = ? and year = '"+rok+"' GROUP BY year, week ",new String[]{c.getString(0), c.getString(9)});
	                		 c2.moveToFirst();
	                		 stime=c2.getLong(0);
	                     	h=stime/3600;
	                     	m=(stime-(h*3600))/60;
	                     	
	                     	
	                     	sshours=Long.toString(stime/3600);
	                     	ssminutes=Long.toString((stime-(h*3600))/60);
	                     	sssecs=Long.toString(stime-(h*3600)-(m*60));
	                     	if (sshours.length()<2){
	                         		sshours="0"+sshours;
	                         	}
	                         	if (ssminutes.length()<2){
	                         		ssminutes="0"+ssminutes;
	                         	}
	                         	if (sssecs.length()<2){
	                         		sssecs="0"+sssecs;
	                         	}
	                     	testValues.add("   Total for WEEK - "+"  "+sweekn+"     "+sshours+":"+ ssminutes+":"+sssecs);
	                     		testValues.add("     "+day+"-"+month+"-"+year+"  "+c.getString(0)+": "+hours+":"+minutes+":"+secs+"  "+finalDay);
	                     	 c2.close();
	                     	
	                 } else if (monthn!=montho){
	                	
	                		 // A change of month adds the month total and then the week total
	                		 // before the entry, since a new month also starts a new run of weeks
	                		 // in this listing.
	                		 c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and month = '"+c.getString(4)+"' and nazwa = ? and kategoria = ? and year = '"+rok+"' GROUP BY year, month ",new String[]{c.getString(0), c.getString(9)});
		                     c2.moveToFirst();
		                     stime=c2.getLong(0);
		                      	h=stime/3600;
		                      	m=(stime-(h*3600))/60;
		                      
		                      	sshours=Long.toString(stime/3600);
		                      	ssminutes=Long.toString((stime-(h*3600))/60);
		                      	sssecs=Long.toString(stime-(h*3600)-(m*60));
		                      	if (sshours.length()<2){
		                          		sshours="0"+sshours;
		                          	}
		                          	if (ssminutes.length()<2){
		                          		ssminutes="0"+ssminutes;
		                          	}
		                          	if (sssecs.length()<2){
		                          		sssecs="0"+sssecs;
		                          	}
		                      	testValues.add("Total for MONTH - "+"  "+smonthn+"    "+sshours+":"+ ssminutes+":"+sssecs);
		                      	c2.close();
		                      	
		                      	c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE tracker = 0 and week = '"+c.getString(3)+"' and nazwa = ? and kategoria = ? and year = '"+rok+"' GROUP BY year, week ",new String[]{c.getString(0), c.getString(9)});
		                 c2.moveToFirst();
		                 stime=c2.getLong(0);
		                  	h=stime/3600;
		                  	m=(stime-(h*3600))/60;
		                  	
		                  
		                  	sshours=Long.toString(stime/3600);
		                  	ssminutes=Long.toString((stime-(h*3600))/60);
		                  	sssecs=Long.toString(stime-(h*3600)-(m*60));
		                  	if (sshours.length()<2){
		                      		sshours="0"+sshours;
		                      	}
		                      	if (ssminutes.length()<2){
		                      		ssminutes="0"+ssminutes;
		                      	}
		                      	if (sssecs.length()<2){
		                      		sssecs="0"+sssecs;
		                      	}
		                  	
		                  	testValues.add("   Total for WEEK - "+"  "+sweekn+"     "+sshours+":"+ ssminutes+":"+sssecs);
		                    	testValues.add("     "+day+"-"+month+"-"+year+"  "+c.getString(0)+": "+hours+":"+minutes+":"+secs+"  "+finalDay);
		                    	c2.close();
	                
	                	}  else {
	                	  testValues.add("     "+day+"-"+month+"-"+year+"  "+c.getString(0)+": "+hours+":"+minutes+":"+secs+"  "+finalDay);	
	                	
	                	}
	                
	       
	                // Saving the week and month here makes the next pass compare against this row.
	                weeko=weekn;
	          		 montho=monthn;
	          		 c.moveToNext();
            	
            }
           c.close();
       }
       // An empty result gives a single "No data" line, which MyAdapter returns without styling.
       if (testValues.size()==0){
      	testValues.add("No data");
      	}
        // simple_list_item_1 provides the TextView that MyAdapter.getView styles.
        MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1, testValues);
        return adapter;
    }
   
   
   
   /**
    * Returns an adapter whose only row is "No data".
    */
   protected MyAdapter pustyCreateAdapter() {
	   ArrayList<String> testValues = new ArrayList<String>();
       testValues.add("No data");
       
       MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1, testValues);
       
       return adapter;
   }
   
   /**
    * ArrayAdapter that colours each row from the prefix of its string, so the row strings built in
    * createAdapter drive the styling.
    */
   public class MyAdapter extends ArrayAdapter {
	    private final Context context;
	    private final int resource;
	    private final ArrayList values;

	    public MyAdapter(Context context, int resource, ArrayList values) {
	        super(context, resource, values);
	        this.context = context;
	        this.resource = resource;
	        this.values = values;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // The superclass fills the TextView from simple_list_item_1 with the row's string.
	        TextView tv = (TextView) super.getView(position, convertView, parent);
	        String tekst;
	       // Strings other than "No data" are cut to 12 characters, so each row must be at least
	       // that long; in category mode, month and week totals get the two darker backgrounds,
	       // lines starting with six spaces get the lightest one, and everything else is bold on
	       // the medium colour; in task mode, lines starting "   Total for" are week totals and
	       // plain entries are not bold.
	       if (co.equals("kat")) { tv.setTypeface(null,Typeface.BOLD);tv.setTextSize(20);tv.setTextSize(15);tv.setTypeface(null,Typeface.NORMAL);tekst=tv.getText().toString(); if (tekst.equals("No data")){return tv;}tekst=tekst.substring(0,12); String tekst2=tekst.substring(0,6);if (tekst.equals("Total for MO")){tv.setBackgroundColor(Color.rgb(169,208,219));tv.setTypeface(null,Typeface.BOLD);}else if (tekst.equals("Total for WE")){tv.setBackgroundColor(Color.rgb(193,222,230));tv.setTypeface(null,Typeface.BOLD);}else if (tekst2.equals("      ")){tv.setBackgroundColor(Color.rgb(228, 246, 254));}else{tv.setBackgroundColor(Color.rgb(213,234,240));tv.setTypeface(null,Typeface.BOLD);}}else{tv.setTextSize(15);tv.setTypeface(null,Typeface.NORMAL);tekst=tv.getText().toString(); if (tekst.equals("No data")){return tv;}tekst=tekst.substring(0,12);if (tekst.equals("Total for MO")){tv.setBackgroundColor(Color.rgb(169,208,219));tv.setTypeface(null,Typeface.BOLD);}else if (tekst.equals("   Total for")){tv.setBackgroundColor(Color.rgb(193,222,230));tv.setTypeface(null,Typeface.BOLD);}else{tv.setBackgroundColor(Color.rgb(213,234,240));}}
	        return tv;
	    }

	}
   
   
   /**
    * Only the action bar home button is handled here; every item is still passed on to the
    * superclass.
    */
   @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	        Intent intent = new Intent(this, SimpleTimeTracker.class);
	        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing SimpleTimeTracker
	        // instead of stacking a new one on top of them.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        break;
	
		}

		return super.onOptionsItemSelected(item);
	}

   // The handle opened in onCreate belongs to this activity alone.
   @Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

   
   
   /**
    * Pads a string with spaces for column alignment, or cuts a longer one to dlugosc characters.
    */
   private String fillString1(String inString1, int dlugosc) {
       
		StringBuilder sb = new StringBuilder(dlugosc+1);
		sb.append(inString1);	
        int pocz = sb.length();
        
            if (pocz < dlugosc) {
               
                // The loop appends dlugosc-pocz-1 spaces; for example "Fri" with dlugosc 6 gets
                // two spaces and becomes five characters long.
                for (int i=1;i<dlugosc-pocz;i++) {
                    sb.append(" ");
                }
            } else {
                sb.setLength(dlugosc);
            }
            return sb.toString();
		}
	 
}
