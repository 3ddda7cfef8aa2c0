/*
 * Keeps one report entry per action type in a shared static map and moves finished entries out to
 * be uploaded as strings through LogReporter. getEntry creates entries on demand, and recordResult
 * and updateEntry fill them in. finishEntry moves an entry into currentEntry, while scheduleUpload
 * moves it into pendingEntries and starts a one-shot timer. uploadPendingEntries then empties
 * both. All of this shared state is read and changed under the ReportCache class lock.
 */
package cn.com.chinatelecom.account.api.cache;

import android.content.Context;

import app.report.LogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReportCache {
   /**
    * Acts as a flag: 1 means a delayed upload is already scheduled, and uploadPendingEntries sets
    * it back to 0.
    */
   static int entryCount = 0;
   private static Map entryMap = new HashMap();
   static List pendingEntries = new ArrayList();
   static ReportEntry currentEntry = null;
   
   public synchronized static ReportEntry getEntry(String actionType){
	   try {
	       ReportEntry entry = null;
		   if(entryMap.containsKey(actionType)){
			   entry = (ReportEntry) entryMap.get(actionType);
		   }
		   if(entry == null){
			   entry = new ReportEntry(actionType);
			   entryMap.put(actionType, entry);
		   }
		   return entry;
	   } catch (Throwable e) {
		   e.printStackTrace();
	   }
	   // Reached only when the lookup throws; the entry returned here is not stored, so later
	   // calls will not see it.
	   return new ReportEntry(actionType);
   }
   public synchronized static void finishEntry(String actionType){
	   try {
		   if(entryMap.containsKey(actionType)){
			   ReportEntry entry = (ReportEntry) entryMap.get(actionType);
			   // Only one finished entry is held here, so a second finishEntry before an upload
			   // replaces the first.
			   currentEntry = entry;
			   entry.finish();
			   entryMap.remove(actionType);
		   }
	   } catch (Throwable e) {
		   e.printStackTrace();
	   }
   }

   // Collects the current and pending entries, resets the pending state and hands them to the reporter.
   static void uploadPendingEntries(Context context) {
	   try {
		   if (context != null) {
			   List list = new ArrayList();
			   synchronized (ReportCache.class) {
				   ReportEntry entry = currentEntry;
				   if (entry != null) {
					   list.add(entry.toString());
					   currentEntry = null;
				   }
				   for (Object o : pendingEntries) {
					   list.add(((ReportEntry) o).toString());
				   }
				   entryCount = 0;
				   pendingEntries.clear();
			   }
			   if (!list.isEmpty()) {
				   LogReporter.uploadLogs(context, list);
			   }
		   }
	   } catch (Throwable e) {
		   e.printStackTrace();
	   }
   }

   /**
    * A result of 0 is stored without localLog; any other result also attaches localLog. getEntry
    * creates the entry if it does not exist yet.
    */
   public static void recordResult(String actionType, JSONObject json, String localLog){
	   try {
		   int result = json.optInt("result");
		   String msg = json.optString("msg");
		   if(result == 0){
			   ReportCache.getEntry(actionType).setResult(result).setMsg(msg);
		   }else{
			   ReportCache.getEntry(actionType).setResult(result).setMsg(msg).setLocalLog(localLog);
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }
   
   public static void saveData(Context context, String actionType) {
	   LogReporter.setLogLevel(context,actionType);
   }
   
   public synchronized static void updateEntry(String actionType, JSONObject json, String strReqMsg) {
	   try {
		   if(entryMap.containsKey(actionType)){
			   ReportEntry entry = (ReportEntry) entryMap.get(actionType);
			   // For an entry that is still active, only strReqMsg is appended.
			   entry.appendReqMsg(strReqMsg);
		   }else if(pendingEntries.size()>0){
			   for(Object o: pendingEntries){
				   ReportEntry entry = (ReportEntry)o;
				   // Every pending entry with a matching action type is appended to. The caller's
				   // json loses its "data" key, and a null json appends nothing.
				   if(entry.getActionType()!=null && entry.getActionType().equals(actionType)){
					   if(null != json){
						   json.remove("data");
						   entry.appendReqMsg(json.toString());
						   entry.appendReqMsg(strReqMsg);
					   }
				   }
			   }
		   }
	   } catch (Throwable e) {
		   e.printStackTrace();
	   }
   }
   public static void scheduleUpload(String actionType) {
	   try {
	       synchronized( ReportCache.class ) {
	            if(entryMap.containsKey(actionType)){
	               ReportEntry entry = (ReportEntry) entryMap.get(actionType);
	               entry.finish();
	               pendingEntries.add(entry);
	               entryMap.remove(actionType);
	            }
			   // While an upload is scheduled, later calls only add to pendingEntries. For
			   // example, two calls 3 s apart produce one timer that uploads both entries.
			   if(entryCount == 1){
			      return;
			   }
			   if (!pendingEntries.isEmpty()) {
			      entryCount = 1;
			   }else{
			      return;
			   }
	       }
	       final UploadTask2 task = new UploadTask2();
		   // The Timer is created outside the lock, so the lock is not held while its thread
		   // starts.
		   final Timer timer = new Timer();  
		   // Upload runs once, 8000 ms later, on a new Timer thread that ends afterwards.
		   timer.schedule(new TimerTask() {
			   @Override
			   public void run() {
				   try {
					   task.run();
				   } finally {
					   timer.cancel();
				   }
			   }
		   }, 8000L);
	   } catch (Throwable e) {
		   e.printStackTrace();
	   }
    }
}
