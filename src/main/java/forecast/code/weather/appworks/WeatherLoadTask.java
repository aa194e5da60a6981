/*
 * Loads weather station data off the UI thread and merges the result into the activity's list of
 * recent stations. onPreExecute shows dialog 0, and doInBackground hands the first execute
 * argument to fetchWeather. onPostExecute then passes the resulting StationList, null on failure,
 * to showResult. showResult puts the fetched station first, appends kept entries from the
 * activity's locationStore, writes the ten slots back to the "activity_pref" preferences and
 * refreshes the activity. detach drops the activity reference and attach restores it, while
 * cancelTask aborts the fetcher before it cancels the task.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

import twc.code.weather.appworks.forecast.WeatherFetcher;

public class WeatherLoadTask extends AsyncTask  {
	
	private WeatherFetcher fetcher;
	/**
	 * Scratch buffer reused for each slot; it holds the latest split of a stored "id,lat,lon"
	 * entry, so index 2 must exist.
	 */
	private String [] parts;
	/**
	 * Ten entries, one per locationStore slot. Index 0 is the fetched station, and unused tail
	 * entries are padded with empty strings before saving.
	 */
	private String [] labels;
	/**
	 * Null between detach and attach.
	 */
	MainActivity activity = null;
	/**
	 * Taken from the activity at construction and given to the fetcher; an application context
	 * stays valid after the activity is detached.
	 */
	Context context = null;
	public WeatherLoadTask( MainActivity pActivity ) {
		parts = new String[3];
		labels = new String[10];
			this.context = pActivity.getApplicationContext() ;
		    attach( pActivity );
	}

	/**
	 * Returns the fetcher's list, or null when building or running the fetcher throws. That null
	 * then reaches showResult, which also shows its "Network Error" toast.
	 */
	protected StationList fetchWeather(String... args){
		StationList locations = null;
		try {
                // Kept in a field so that cancelTask, called from another thread, can abort a
                // fetch in progress.
                fetcher = new WeatherFetcher(context,args[0]);               
				locations = fetcher.fetch() ;
		} catch (Exception exc) {
			// This runs on the worker thread, maybe while the activity is detached; the dialogs and
			// the toast belong to the UI thread, where the task is attached again.
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			activity.removeDialog(0 ) ; 	
			activity.removeDialog(1);	
			Toast.makeText( activity,  "網路傳輸錯誤", Toast.LENGTH_LONG) .show() ;  
			} });
		}
		return locations ;
	}

             /**
              * Later callbacks that touch the activity then throw inside their try blocks and do
              * nothing.
              */
             public void detach() {
                     activity = null;
            
             }
            
             /**
              * Connects a new activity instance; results that arrive afterwards update it.
              */
             public void attach( MainActivity pActivity ) {                  
            	 activity= pActivity; 
            
               }
             
/**
 * Runs on the UI thread, and every exception inside is swallowed. The inner catch skips the rest
 * of the rebuild but still lets removeDialog(0) run. The outer catch skips everything, including
 * the dialog removal.
 */
protected void showResult( StationList locations )  {
		int count = 1;
		try {
		if ( locations != null  ) {
				
				// nothing fetched: fall back to the most recent saved station
				if ( locations.getCount( ) <= 0 && activity.locationStore.getLocation1() != null && activity.locationStore.getLocation1().length() > 0 ) {
					// Slot 1 is read as "id,lat,lon". A value with fewer than three comma fields
					// throws here, and the outer catch ends showResult with dialog 0 still shown.
					parts = activity.locationStore.getLocation1().split(",") ;
					WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
					loc.setStationId(parts[0]);
					loc.setLatitude(parts[1]);
					loc.setLongitude(parts[2]);
					locations = new StationList() ;
					if ( parts[0] != null ) {
					  locations.addStation(loc) ;
					}
					
					
				}
				try {
					// Assigned before the rebuild, so names holds the fetched or fallback
					// stations; restoreStations receives those names at the end.
					activity.stations = locations	 ;			
					ArrayList names = activity.stations.getNames( )  ;					
					//get preferences
                    SharedPreferences prefs = activity.getSharedPreferences("activity_pref",Context.MODE_PRIVATE);
					// Reloads the ten slots from preferences. The fallback above used the values
					// already in memory, while the merge below uses the stored values.
					activity.locationStore.load(prefs)  ;

					// rebuild the recent station list: the fetched station first, then the saved ones
					activity.stations = new StationList() ;
					activity.stations.addStation(locations.getStation(0)) ;
					// Labels use the same "id,lat,lon" form that the slots are split on; for
					// example, id X at 1.5, 2.5 becomes "X,1.5,2.5".
					labels[0] = locations.getStation(0).getStationId() + "," +  locations.getStation(0).getLatitude() + "," + locations.getStation(0).getLongitude();
					// A saved slot is added again only if its id ends with a space. Slot 1 is also
					// skipped when it repeats the fetched station's id, so that station is not
					// listed twice.
					if ( activity.locationStore.getLocation1() != null && activity.locationStore.getLocation1().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation1().split(",") ;
					  				WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
					loc.setStationId(parts[0]);
					loc.setLatitude(parts[1]);
					loc.setLongitude(parts[2]);
					// An empty id makes charAt(-1) throw, which ends the rebuild in the inner
					// catch without saving.
					if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' &&  !parts[0].equals(locations.getStation(0).getStationId()) ) {
						labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
						activity.stations.addStation(loc) ;						
						count++;
						
					}
					}
					// Slots 2 to 9 repeat the same parse-and-filter step without the duplicate
					// check. Each adds at most one entry and raises count by one.
					if (  activity.locationStore.getLocation2() != null && activity.locationStore.getLocation2().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation2() .split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
							labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
							activity.stations.addStation(loc) ;
							
							count++;
						}
					}
					if (  activity.locationStore.getLocation3() != null && activity.locationStore.getLocation3().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation3() .split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation4() != null && activity.locationStore.getLocation4().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation4().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation5() != null && activity.locationStore.getLocation5().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation5().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation6() != null && activity.locationStore.getLocation6().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation6().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation7() != null && activity.locationStore.getLocation7().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation7().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation8() != null && activity.locationStore.getLocation8().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation8().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation9() != null && activity.locationStore.getLocation9().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation9().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						if ( parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					if (  activity.locationStore.getLocation10() != null && activity.locationStore.getLocation10().length() > 0 ) {
					
					   parts = activity.locationStore.getLocation10().split(",") ;
						WeatherLocation loc = new WeatherLocation(LocationType.AIRPORT  );
						loc.setStationId(parts[0]);
						loc.setLatitude(parts[1]);
						loc.setLongitude(parts[2]);
						// count starts at 1, and slots 1 to 9 can each add one, so count can
						// already be 10 here; this guard keeps labels[10] from being written past
						// the end of the array.
						if (  count < 10 &&  parts[0] != null && parts[0].charAt(parts[0].length()-1) == ' ' ) {
													labels[count] =  parts[0] + "," +  parts[1] + "," + parts[2];
													activity.stations.addStation(loc) ;								
													count++;
						}
						}
					// Pads the unused slots with empty strings so older entries are cleared; for
					// example, count 4 leaves slots 5 to 10 empty.
					while ( count < 10 ) {
							labels[count] = "";
					count++;
					}

					
					// Slots are written back in list order, so each run moves kept entries one
					// place toward slot 10 behind the fetched station. Entries beyond ten are
					// dropped.
					activity.locationStore.setLocation1(labels[0]); 
					activity.locationStore.setLocation2(labels[1]); 
					activity.locationStore.setLocation3(labels[2]); 
					activity.locationStore.setLocation4(labels[3]); 
					activity.locationStore.setLocation5(labels[4]); 
					activity.locationStore.setLocation6(labels[5]); 
					activity.locationStore.setLocation7(labels[6]); 
					activity.locationStore.setLocation8(labels[7]); 
					activity.locationStore.setLocation9(labels[8]); 
					activity.locationStore.setLocation10(labels[9]); 
					activity.locationStore.save(prefs);
                  
					
					// Refreshes the activity with the names taken before the rebuild, then gives
					// the message handler the names and codes of the rebuilt list.
					activity.restoreStations(names) ;
					
					activity.extraMessageHandler.setStations(activity.stations.getNames(), activity.stations.getCodes());
				} catch ( Exception exc ) { }

			} else {
				// A null list means the fetch failed.
				Toast.makeText( this.activity,  "Network Error", Toast.LENGTH_LONG) .show() ;  
			}
		// Closes the progress dialog on both paths, unless an exception reached the outer catch
		// first.
		activity.removeDialog(0 ) ; 
		} catch ( Exception exc ) { }
	}

 /**
  * Aborts a running fetch, if a fetcher exists yet, and then cancels with thread interruption. It
  * returns false when the task has already finished or been cancelled. A cancelled task skips
  * onPostExecute, so showResult doesn't run.
  */
 public boolean cancelTask( ) {
	 if  ( fetcher != null ) {
		fetcher.abort() ;
	 }
	 return this.cancel( true );
 }

 @Override
 protected Object doInBackground(Object... params) {
         return fetchWeather( (String) params[0]);
 }

 @Override
 protected void onPostExecute(Object result) {
		showResult((StationList)result) ;
 }

 @Override
 protected void onPreExecute() {
	 try { 
         activity.showDialog(0);
	 } catch ( Exception exc ) { }
 }
}
