/*
 * Keeps app-wide state in one lazily created instance: the active counter's name, history type, a
 * shared SQLiteDatabase handle, the selected tracker, category and start date, plus timing values
 * and a thread for the first stopwatch. Callers reach it through getInstance and exchange values
 * with plain getters and setters. Only getInstance is synchronized; the accessors are not.
 */
package com.pelretia.simpletimetracker;

import android.database.sqlite.SQLiteDatabase;

public class Singleton {
	private static Singleton uniqInstance;
	//wszystko co zwiazane z pierwszym stopwatchem
	private long timer_day_1 = 0;
	private long timer_base_1 = 0;
	private long timer_week_1 = 0;
	private long timermonth_1 = 0;
	private int on1 =0;
	
	private Thread thread_count1;
	private Thread thread_count2;
    
    //nazwa aktywnego licznika
    private String nazwa = "";
    private String history_type = "";
    public SQLiteDatabase db;
    public String tracker_change = "";
    public String kategoria = "";
    public String data_startu = "";
    
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private Singleton(){}
	/**
	 * The synchronized check keeps two first callers from each creating an instance. The first
	 * call creates it, and every later call returns that same object.
	 */
	public static synchronized Singleton getInstance() {
        if (uniqInstance == null){
                uniqInstance = new Singleton();
        }
        return uniqInstance;
	}
    
    public Thread get_a_thread_count1(){
		return thread_count1;
	}
	public void set_a_thread_count1(Thread i){
		thread_count1 = i;
	}
	
	//timer_day_1
	public long get_a_timer_day_1(){
		return timer_day_1;
	}
	public void set_a_timer_day_1(long i){
		timer_day_1 = i;
	}
	
	//timer_base_1
	public long get_a_timer_base_1(){
		return timer_base_1;
	}
	public void set_a_timer_base_1(long i){
		timer_base_1 = i;
	}

	//on_1
	public int get_on_1(){
		return on1;
	}
	public void set_on_1(int i){
		on1 = i;
	}
	

    
    
    //nazwa aktywnego zegara
	public void set_nazwa(String n){this.nazwa = n;}
	public String get_nazwa(){return this.nazwa;}
    
    //typ historii
	public void set_history(String n){this.history_type = n;}
	public String get_history(){return this.history_type;}
	
    //baza danych
	public void set_db(SQLiteDatabase dbm){this.db = dbm;}
	public SQLiteDatabase get_db(){return this.db;}
	
	//nazwa aktualnie wybranego trackera
	public void set_a_tracker_change(String n){this.tracker_change = n;}
	public String get_a_tracker_change(){return this.tracker_change;}
    
	//kategoria
	public void set_kategoria(String n){this.kategoria = n;}
	public String get_kategoria(){return this.kategoria;}

	//data startu
	public void set_data_startu(String n){this.data_startu = n;}
	public String get_data_startu(){return this.data_startu;}

	
}
