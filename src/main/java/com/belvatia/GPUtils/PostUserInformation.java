/*
 * Collects seven lists of user data from two preference files and the SQLite helper, then sends
 * each list through its own PostUserInformationTask. The constructor opens the preferences and
 * helpers and then calls getNecessaryInformation, which clears and refills the lists and adds them
 * to information in a fixed order. Post then starts postTask[i] with list i as its arguments, so
 * the order of information must match the task array index for index.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;

import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;

import java.util.ArrayList;

public class PostUserInformation {
	String URL = null;
	Context context = null;
	/**
	 * Index order: 0 first-in time, 1 register time, 2 done quiz IDs, 3 wrong quiz IDs, 4 card
	 * entries, 5 basic info, 6 collection IDs.
	 */
	ArrayList<ArrayList<String>> information = new ArrayList<ArrayList<String>>();

	public ArrayList<String> firstInTime = new ArrayList<String>();
	public ArrayList<String> firstRegisterTime = new ArrayList<String>();

	public ArrayList<String> idOfQuizEverDone = new ArrayList<String>();
	public ArrayList<String> idOfWrongQuiz = new ArrayList<String>();
	public ArrayList<String> idOfCardsEverDone = new ArrayList<String>();
	public ArrayList<String> userBasicInformation = new ArrayList<String>();
	public ArrayList<String> idOfCollection = new ArrayList<String>();
	
	/**
	 * One task per list. Each AsyncTask can execute only once, so Post can run only once per
	 * instance.
	 */
	PostUserInformationTask[] postTask = {
			new PostUserInformationTask(URL), new PostUserInformationTask(URL),
			new PostUserInformationTask(URL), new PostUserInformationTask(URL),
			new PostUserInformationTask(URL), new PostUserInformationTask(URL),
			new PostUserInformationTask(URL) };
	
	/**
	 * Static, so it is shared across instances and reassigned by each new instance.
	 */
	private static FM_SQLiteOpenHelper fmOpenHelper;
	private HJZ_SQLiteOpenHelper hjzOpenHelper;
	

	SharedPreferences prefs;
	SharedPreferences preferences;

	public PostUserInformation(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
		hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
		getNecessaryInformation();
	}

	public void getNecessaryInformation() {
		// Clearing first stops repeated calls from adding duplicate lists; the collection list is
		// cleared inside GetIdOfColletion.
		information.clear();
		firstInTime.clear();
		firstRegisterTime.clear();
		idOfQuizEverDone.clear();
		idOfWrongQuiz.clear();
		idOfCardsEverDone.clear();
		userBasicInformation.clear();

		// A missing key yields an empty string, so each of these lists always holds exactly one
		// entry.
		firstInTime.add(prefs.getString("firstInTime", ""));
		firstRegisterTime.add(prefs.getString("firstRegisterTime", ""));
		
		GetIdOfQuizEverDone();
		GetIdOfWrongQuiz();
		// Three fixed strings, idOfCardsEverDone0 to idOfCardsEverDone2, not read from storage.
		for(int i = 0; i < 3; i++)
		{
			idOfCardsEverDone.add("idOfCardsEverDone" + i);
		}
		GetUserBasicInformation();
		GetIdOfColletion();

		information.add(firstInTime);
		information.add(firstRegisterTime);
		information.add(idOfQuizEverDone);
		information.add(idOfWrongQuiz);
		information.add(idOfCardsEverDone);
		information.add(userBasicInformation);
		information.add(idOfCollection);
		
	}
	  
	/**
	 * Adds the articleId of each row, stopping once the cursor passes the last row. Any exception
	 * is swallowed, so the list keeps whatever rows were read before it. The cursor is closed in
	 * every case.
	 */
	public void GetIdOfColletion(){
		idOfCollection.clear();
		Cursor fmCursor = null;
		try {
			fmCursor = hjzOpenHelper.select();
			fmCursor.moveToFirst();
			do {
				if (!fmCursor.isAfterLast()) {
					idOfCollection.add(fmCursor.getString(fmCursor
							.getColumnIndex("articleId")));
					fmCursor.moveToNext();
				} else
					break;

			} while (true);
		} catch (Exception e) {
		} finally {
			if (fmCursor != null)
				fmCursor.close();
		}
	}
	
	/**
	 * Same pattern as the collection read, taking titleId from the done-quiz query.
	 */
	public void GetIdOfQuizEverDone(){
		idOfQuizEverDone.clear();
		Cursor hjzCursor = null;
		try{
		hjzCursor = hjzOpenHelper.selectQuizEverDone();
		hjzCursor.getCount();
		hjzCursor.moveToFirst();
		do {
			if (!hjzCursor.isAfterLast()) {
				idOfQuizEverDone.add(hjzCursor.getString(hjzCursor
						.getColumnIndex("titleId")));
				hjzCursor.moveToNext();
			} else
				break;

		} while (true);
		}catch(Exception e){
		} finally {
			if (hjzCursor != null)
				hjzCursor.close();
		}
	}
	
	/**
	 * Same pattern again, taking titleId from the wrong-quiz query.
	 */
	public void GetIdOfWrongQuiz(){
		idOfWrongQuiz.clear();
		Cursor hjzCursor = null;
		try{
		hjzCursor = hjzOpenHelper.selectWrongQuiz();
		hjzCursor.getCount();
		hjzCursor.moveToFirst();
		do {
			if (!hjzCursor.isAfterLast()) {
				idOfWrongQuiz.add(hjzCursor.getString(hjzCursor
						.getColumnIndex("titleId")));
				hjzCursor.moveToNext();
			} else
				break;

		} while (true);
		}catch(Exception e){
		} finally {
			if (hjzCursor != null)
				hjzCursor.close();
		}
	}
	
	/**
	 * Always three entries in the order grade, location, versionChinese; missing keys become empty
	 * strings.
	 */
	public void GetUserBasicInformation(){
		userBasicInformation.clear();
		
		userBasicInformation.add(preferences.getString("grade", ""));
		userBasicInformation.add(preferences.getString("location", ""));
		userBasicInformation.add(preferences.getString("versionChinese", ""));
	}

	public void Post() {
		for (int i = 0; i < information.size(); i++) {
			// Each list becomes a String array for the task's varargs.
			String[] tmp = new String[information.get(i).size()];
			information.get(i).toArray(tmp);
			// Above API 10, the thread-pool executor lets the seven tasks run at the same time;
			// older versions use plain execute.
			if (Build.VERSION.SDK_INT > 10) {
				postTask[i].executeOnExecutor(
						PostUserInformationTask.THREAD_POOL_EXECUTOR, tmp);
			} else {
				postTask[i].execute(tmp);
			}
		}
	}
}
