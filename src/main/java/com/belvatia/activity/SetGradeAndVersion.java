/*
 * Lets the user pick a grade, a math textbook edition, a Chinese textbook edition, a province and
 * a term from fixed string lists, each shown in one reused Dialog that holds a ListView. Each row
 * click inflates a fresh list layout into that dialog, builds a new SettingApapter over the
 * matching list and hands it the remembered position. Choosing any entry but the prompt at index 0
 * stores the new value in static GPUtils fields and SharedPreferences and updates the row text;
 * for every picker but term it also records the previous shown value and starts a
 * BackUpForUserInfo upload. Grade and location changes are also posted on the default EventBus.
 * The static GPUtils fields are state shared with the rest of the app, and initInfoView reads them
 * back on every resume.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.BackUpForUserInfo;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.adapter.SettingApapter;
import com.belvatia.common.eventbus.SetLocationEvent;
import com.raldeza.models.ShowGradeInHomefragEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One Dialog, one adapter field and one ListView field are reused by every picker in turn, so only
 * the picker opened last is wired to myAdapter and lv.
 */
public class SetGradeAndVersion extends Activity{
	/**
	 * Set to this in onCreate so the listeners can pass the activity to MobclickAgent,
	 * SettingApapter and BackUpForUserInfo.
	 */
	private Context context;
	//标题主布局相关
	private ImageButton goBackButton=null;
	private TextView titleTextView=null;
	
	//主布局相关
	private TextView gradeShow=null;
	private TextView mathShowTextView=null;
	private TextView chineseShowTextView=null;
	private TextView locationShowTextView=null;
	private TextView termShowTextView=null;
	private RelativeLayout rlSetGrade=null;
	private RelativeLayout rlMathVersion=null;
	private RelativeLayout rlChineseVersion=null;
	private RelativeLayout rlLocation=null;
	private RelativeLayout rlTerm=null;
	/**
	 * Reassigned each time a picker opens; it points at the ListView inside the dialog's current
	 * content.
	 */
	private ListView lv ;
	/**
	 * Created once in initInfoView and shared by all five pickers; each click replaces its content
	 * view before show().
	 */
	private Dialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Index in the matching list of the current choice, or -1 while no stored value has matched.
	 * Index 0 is the prompt entry, so a real choice is at least 1.
	 */
	private int clickPositionTerm=-1;
	private int clickPositionGrade=-1;
	private int clickPositionMath=-1;
	private int clickPositionChinese=-1;
	private int clickPositionLocation=-1;
	/**
	 * Each array starts with a prompt entry at index 0 that the item handlers ignore; the other
	 * entries are stored as-is in GPUtils and the preferences. For example, picking "三年级" from
	 * gradeText is position 4 and stores that exact string.
	 */
	private String[] gradeText = { "请选择年级", "学龄前", "一年级", "二年级", "三年级","四年级","五年级","六年级","初中"};
	private String[] mathText = { "请选择数学教材版本", "人教版", "北师大版", "沪教版", "浙教版","苏教版","不知道"};
	private String[] chineseText = { "请选择语文教材版本", "人教版", "北师大版", "沪教版", "浙教版","苏教版","S版","不知道"};
	private String[] termText = { "请选择学期", "上学期", "下学期"};
	private String[] locationText={"请选择地区","安徽省","澳门","北京市","重庆市","福建省","甘肃省","广东省","广西","贵州省","海南省","河北省","黑龙江省","河南省","湖北省",
								   "湖南省","江苏省","江西省","吉林省","辽宁省","内蒙古","宁夏","青海省","陕西省","山东省","上海市","山西省","四川省","台湾省","天津市",
			                       "香港","新疆","西藏 ","云南省","浙江省"};
	/**
	 * Built from the arrays by fillData in initInfoView so indexOf can map a stored string back to
	 * its list position.
	 */
	private List<String> listGrade=null;
	private List<String> listMath=null;
	private List<String> listChinese=null;
	private List<String> listLocation=null;
	private List<String> listTerm=null;
	/**
	 * Replaced each time a picker opens; the item handlers read this field, and there is only one
	 * shared dialog, so the handler for the showing list finds its own adapter here.
	 */
	private SettingApapter myAdapter ;
	/**
	 * Obtained in initInfoView from GPUtils.SHAREDPREFERENCES_NAME; the editor is reused and
	 * committed after each group of writes.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and setFeatureInt for the
		// custom title only after it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_grade_and_version);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);
		context=this;
		goBackButton=(ImageButton) findViewById(R.id.ib_action_bar_back);
		titleTextView=(TextView) findViewById(R.id.tv_action_bar_title);
		
		goBackButton.setOnClickListener(goBackButtonListener);
		titleTextView.setText("切换年级、教材");
		
		gradeShow=(TextView) findViewById(R.id.tv_userinfo_set_grade_show);
		mathShowTextView=(TextView) findViewById(R.id.tv_userinfo_set_math_show);
		chineseShowTextView=(TextView) findViewById(R.id.tv_userinfo_set_chinese_show);
		locationShowTextView=(TextView) findViewById(R.id.tv_userinfo_set_location_show);
		termShowTextView=(TextView) findViewById(R.id.tv_userinfo_set_term_show);
		rlSetGrade=(RelativeLayout) findViewById(R.id.rl_userinfo_set_grade);
		rlMathVersion=(RelativeLayout) findViewById(R.id.rl_userinfo_set_math);
		rlChineseVersion=(RelativeLayout) findViewById(R.id.rl_userinfo_set_chinese);
		rlLocation=(RelativeLayout) findViewById(R.id.rl_userinfo_set_location);
		rlTerm=(RelativeLayout) findViewById(R.id.rl_userinfo_set_term);
		
		// The listeners only use inflater and dialog when clicked, so it is enough that
		// initInfoView creates them before the first click.
		rlSetGrade.setOnClickListener(new GradeClickListener());
		rlMathVersion.setOnClickListener(new MathClickListener());
		rlChineseVersion.setOnClickListener(new ChineseClickListener());
		rlLocation.setOnClickListener(new LocationClickListener());
		rlTerm.setOnClickListener(new termListener());
		initInfoView();
		
	}
	/**
	 * This runs from onCreate and again on every onResume. It rereads GPUtils and the preferences,
	 * creates the shared dialog once and resets every highlighted position, so the rows always show
	 * the stored values rather than earlier in-memory choices.
	 */
	private void initInfoView(){
		preferences = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
				Activity.MODE_PRIVATE);
		editor = preferences.edit();
		gradeShow.setText(GPUtils.grade);
		// An empty stored edition shows the placeholder "请选择" instead of a blank row; grade and
		// term are shown as stored, without this check.
		if(!GPUtils.versionMath.equals("")){
			mathShowTextView.setText(GPUtils.versionMath);
		}else{
			mathShowTextView.setText("请选择");
			
		}
		if(!GPUtils.versionChinese.equals("")){
			chineseShowTextView.setText(GPUtils.versionChinese);
		}else{
			chineseShowTextView.setText("请选择");
			
		}
		// The row text comes from the "location" preference, while the position lookup below uses
		// GPUtils.location, so the two can differ if only one of them is set.
		if(!preferences.getString("location","").equals("")){
			locationShowTextView.setText(preferences.getString("location",""));
		}else{
			locationShowTextView.setText("请选择");
		}
		
		termShowTextView.setText(GPUtils.term);
		// The null check keeps one Dialog across repeated initInfoView calls; FEATURE_NO_TITLE is
		// requested only on the new dialog, before it gets any content.
		if(dialog==null){
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		inflater = this.getLayoutInflater();
		listGrade =	fillData(gradeText);
		listMath=fillData(mathText);
		listChinese=fillData(chineseText);
		listLocation=fillData(locationText);
		listTerm=fillData(termText);
		// A position is only overwritten when the stored value is found; otherwise the earlier
		// value stays, which is -1 on the first run. For example, a stored grade of "二年级" gives
		// indexOf 3.
		if(listGrade.contains(GPUtils.grade)){
		clickPositionGrade=listGrade.indexOf(GPUtils.grade);
		}
		if(listMath.contains(GPUtils.versionMath)){
			clickPositionMath=listMath.indexOf(GPUtils.versionMath);
		}
		if(listChinese.contains(GPUtils.versionChinese)){
			clickPositionChinese=listChinese.indexOf(GPUtils.versionChinese);
		}
		if(listLocation.contains(GPUtils.location)){
			clickPositionLocation=listLocation.indexOf(GPUtils.location);
		}
		if(listTerm.contains(GPUtils.term)){
			clickPositionTerm=listTerm.indexOf(GPUtils.term);
		}
		
	}
	/**
	 * initInfoView runs before super.onResume so the rows already hold the stored values; the term
	 * picker also calls this method directly after a choice.
	 */
	@Override
	public void onResume(){
		initInfoView();
		MobclickAgent.onEvent(context, "settingStart");
        super.onResume();  
        MobclickAgent.onPageStart("SettingActivity"); //统计页面
      
    }  
	/**
	 * Ends the analytics page started in onResume, so each onPageStart is paired with an
	 * onPageEnd.
	 */
	@Override
	protected void onPause(){
		MobclickAgent.onPageEnd("SettingActivity");
		super.onPause();
	}
	/**
	 * Copies each array element, in order, into a new ArrayList; an empty array gives an empty
	 * list.
	 */
	public List<String> fillData(String[] items){
		List<String> listTemp =new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			listTemp.add(items[i]);
		}
		return listTemp;
	}
	private View.OnClickListener goBackButtonListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 *年级  注册事件
	 */
	private class GradeClickListener implements View.OnClickListener {
		/**
		 * Each opening inflates a new list layout, wires the item handler and writes the change
		 * flags, then attaches a fresh adapter with the remembered position before showing the
		 * dialog.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "gradeChange");
			View convertGradeView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertGradeView);
			
			lv=(ListView) convertGradeView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Position 0 is the prompt entry, so tapping it leaves the dialog open and
					// changes nothing.
					if(position!=0){
						// The shown text is saved as lastGrade before GPUtils.grade is
						// overwritten; doing these steps in the other order would save the new
						// grade as the last one.
						GPUtils.lastGrade=gradeShow.getText().toString();
						editor.putString("lastGrade", GPUtils.lastGrade);
						editor.commit();
						// Both branches leave clickPositionGrade equal to position; the adapter is
						// only given the position when it differs from the old one.
						if(position!=clickPositionGrade){
							clickPositionGrade=position;
							myAdapter.setClickPosition(clickPositionGrade);
							
						}else{
							clickPositionGrade=position;
							
							
						}
						myAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
						// The static field, the "grade" preference and the row text all take the
						// same list entry, and the event below carries that value.
						GPUtils.grade=listGrade.get(position);
						editor.putString("grade", GPUtils.grade);
						editor.commit();
						gradeShow.setText(listGrade.get(position));
						
						EventBus.getDefault().post(new ShowGradeInHomefragEvent(GPUtils.grade));
						
						// A new BackUpForUserInfo is built for each choice and asked to upload
						// after the preferences commit above.
						BackUpForUserInfo backupuserinfo=new BackUpForUserInfo(context);
						backupuserinfo.uploadforstring();
					}
				}

			});
			// These flags are written and committed when the picker opens, before any choice, so
			// closing the dialog without a choice still leaves them true.
			editor.putBoolean("isChanged", true);
			editor.putBoolean("isMathChanged", true);
			editor.putBoolean("isChineseChanged", true);
			editor.commit();
			// A new adapter over listGrade replaces the previous picker's adapter in myAdapter,
			// which the item handler above reads when a row is tapped.
			myAdapter = new SettingApapter(context, listGrade);
			lv.setAdapter(myAdapter);
			myAdapter.setClickPosition(clickPositionGrade);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		}
	}
	
	/**
	 * 数学印刷版本  注册事件
	 *
	 */
	private class MathClickListener implements View.OnClickListener {
		/**
		 * Same flow as the grade picker but over listMath and without an EventBus post; it writes
		 * the same three flags on opening.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "modifymath");
			View convertMathView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertMathView);
			
			lv=(ListView) convertMathView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(position!=0){
						// Saves the shown math edition as lastVersionMath before replacing it;
						// this may be the placeholder "请选择" when no edition was set.
						GPUtils.lastVersionMath=mathShowTextView.getText().toString();
						editor.putString("lastVersionMath", GPUtils.lastVersionMath);
						editor.commit();
						if(position!=clickPositionMath){
							clickPositionMath=position;
							myAdapter.setClickPosition(clickPositionMath);
							
						}else{
							clickPositionMath=position;
							
							
						}
						myAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
						GPUtils.versionMath=listMath.get(position);
						editor.putString("versionMath", GPUtils.versionMath);
						editor.commit();
						mathShowTextView.setText(listMath.get(position));
						
						BackUpForUserInfo backupuserinfo=new BackUpForUserInfo(context);
						backupuserinfo.uploadforstring();
					}
				}

			});
			editor.putBoolean("isChanged", true);
			editor.putBoolean("isMathChanged", true);
			editor.putBoolean("isChineseChanged", true);
			editor.commit();
			myAdapter = new SettingApapter(context, listMath);
			lv.setAdapter(myAdapter);
			myAdapter.setClickPosition(clickPositionMath);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		}
	}
	/**
	 * 语文印刷版本  注册事件
	 */
	private class ChineseClickListener implements View.OnClickListener {
		/**
		 * Mirrors the math picker over listChinese; the same three flags are set on opening.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "modifychinese");
			View convertMathView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertMathView);
			
			lv=(ListView) convertMathView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(position!=0){
						GPUtils.lastVersionChinese=chineseShowTextView.getText().toString();
						editor.putString("lastVersionChinese", GPUtils.lastVersionChinese);
						editor.commit();
						if(position!=clickPositionChinese){
							clickPositionChinese=position;
							myAdapter.setClickPosition(clickPositionChinese);
							
						}else{
							clickPositionChinese=position;
							
							
						}
						myAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
						GPUtils.versionChinese=listChinese.get(position);
						editor.putString("versionChinese", GPUtils.versionChinese);
						editor.commit();
						chineseShowTextView.setText(listChinese.get(position));
						BackUpForUserInfo backupuserinfo=new BackUpForUserInfo(context);
						backupuserinfo.uploadforstring();
					}
				}

			});
			editor.putBoolean("isChanged", true);
			editor.putBoolean("isMathChanged", true);
			editor.putBoolean("isChineseChanged", true);
			editor.commit();
			myAdapter = new SettingApapter(context, listChinese);
			lv.setAdapter(myAdapter);
			myAdapter.setClickPosition(clickPositionChinese);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		}
	}
	/**
	 * 地区  注册事件
	 */
	private class LocationClickListener implements View.OnClickListener {
		/**
		 * Location picker over the 35-entry list, a prompt plus 34 regions; on opening it sets
		 * only isChanged and isLocationChanged.
		 */
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "provinceChange");
			View convertLocationView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertLocationView);
			
			lv=(ListView) convertLocationView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(position!=0){
						// The last location is taken from the row text, which initInfoView filled
						// from the "location" preference or with the placeholder.
						GPUtils.lastLocation=locationShowTextView.getText().toString();
						editor.putString("lastLocation", GPUtils.lastLocation);
						editor.commit();
						if(position!=clickPositionLocation){
							clickPositionLocation=position;
							myAdapter.setClickPosition(clickPositionLocation);
							
						}else{
							clickPositionLocation=position;
							
							
						}
						myAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
						// GPUtils.location and the "location" key are updated together, so the
						// next initInfoView shows and highlights the same entry.
						GPUtils.location=listLocation.get(position);
						editor.putString("location", GPUtils.location);
						editor.commit();
						locationShowTextView.setText(listLocation.get(position));
						
						// SetLocationEvent is posted after the commit and carries the newly stored
						// location.
						EventBus.getDefault().post(new SetLocationEvent(GPUtils.location));
						BackUpForUserInfo backupuserinfo=new BackUpForUserInfo(context);
						backupuserinfo.uploadforstring();
					}
				}

			});
			editor.putBoolean("isChanged", true);
			editor.putBoolean("isLocationChanged", true);
			editor.commit();
			myAdapter = new SettingApapter(context, listLocation);
			lv.setAdapter(myAdapter);
			myAdapter.setClickPosition(clickPositionLocation);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		}
	}
	
	/**
	 * The term picker writes no change flags and starts no upload; after a choice it refreshes the
	 * whole screen through onResume.
	 */
	private class termListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "termChange");
			View convertGradeView = inflater.inflate(
					R.layout.custom_setting_listview_grade, null);
			dialog.setContentView(convertGradeView);
			
			lv=(ListView) convertGradeView.findViewById(R.id.lv_setting);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Unlike the other pickers, it records no last value before the term is
					// replaced.
					if(position!=0){
						
						
						if(position!=clickPositionTerm){
							clickPositionTerm=position;
							myAdapter.setClickPosition(clickPositionTerm);
							
						}else{
							clickPositionTerm=position;
							
							
						}
						myAdapter.notifyDataSetChanged();
						
						dialog.dismiss();
						// The "term" key and GPUtils.term are set before the refresh, so
						// initInfoView reads the new term back.
						GPUtils.term=listTerm.get(position);
						editor.putString("term", GPUtils.term);
						editor.commit();
						termShowTextView.setText(listTerm.get(position));
						// Calling onResume reruns initInfoView, which refreshes every row and
						// reuses the dialog. It also sends the analytics start events again.
						MobclickAgent.onPageEnd("SettingActivity");
						onResume();
					}
				}

			});

			// Adapter setup matches the other pickers; clickPositionTerm holds either the last
			// lookup in initInfoView or the last choice.
			myAdapter = new SettingApapter(context, listTerm);
			lv.setAdapter(myAdapter);
			myAdapter.setClickPosition(clickPositionTerm);
			myAdapter.notifyDataSetChanged();
			dialog.show();
		
			
		}
		
	}
}
