/*
 * Reads per-grade dictation schedules from JSON assets and answers lookups for the units of a term
 * and edition, the day labels in a unit, and a day's words, pinyin and word counts. The static
 * fields lastGrade and Result form a one-entry cache shared by every public method. Whichever call
 * first sees a new grade loads that grade's asset into Result, and later calls for the same grade
 * parse that text again. Each lookup parses Result as an array, picks the first entry whose
 * "index" ends with the term-edition string, then reads the units in its "list" by position.
 * getWords and getPinyin go through the private five-argument getJSONObject to reach a single day.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDictationData {
	
	/**
	 * Grade whose asset text is held in Result. Only a change of this value triggers a reload, so
	 * changing the term or edition reuses the loaded text.
	 */
	private static String lastGrade = "";
	private static String lastIndex= "";
	/**
	 * Whole asset text with its lines joined without separators. JSON still parses because line
	 * breaks are only whitespace between tokens.
	 */
	private static String Result ="";
	
	
	//根据学期版本，获取单元天
	public static  String[] getUnitString(String _grade,String index,Context context){
			// Defaults: a null or one-character index becomes "下学期_人教版", and a null grade becomes
			// "一年级". Only this method applies these defaults.
			if (index == null || index.length() <= 1) {
				index = "下学期"+"_"+"人教版";
			}
			if (_grade == null) {
				_grade = "一年级";
			}
			// An index naming none of the four known editions keeps its first four characters and
			// gets "人教版" appended, so "上学期_abc" becomes "上学期_人教版". The index needs at least four
			// characters here.
			if(index.indexOf("人教版") == -1 &&  index.indexOf("北师大版") == -1 && index.indexOf("S版") == -1 && index.indexOf("苏教版") == -1) {
				index = index.substring(0, 4) + "人教版";
			}
		String[] unit_String = null; //单元天的名字
		
		//获取当前年级版本的字符串
		if(lastGrade.equals(_grade) == false){//第一次或者当年级选项改变了，则重新读加载课程表数据
			// The cache is updated before the read. If the asset can't be opened, Result stays
			// empty, the parse below throws, and the method returns null.
			lastGrade = _grade;
			lastIndex = index;
			Result = "";
			BufferedReader reader = null;
			String file="";
			// Preschool and first grade share grade1.json. Any grade string not matched here,
			// including an unknown one, falls through to grade6.json.
			if(_grade.equals("学龄前")){
				file = "grade1.json";
			} else if(_grade.equals("一年级")){
				file = "grade1.json";
			} else if(_grade.equals("二年级")) {
				file = "grade2.json";
			} else if(_grade.equals("三年级")) {
				file = "grade3.json";
			} else if(_grade.equals("四年级")) {
				file = "grade4.json";
			} else if(_grade.equals("五年级")) {
				file = "grade5.json";
			} else {
				file = "grade6.json";
			}
			try {
				// The Context is used only to open the asset, so it matters only when the grade
				// has changed.
				InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
				reader = new BufferedReader(inputReader);
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					Result += tempString;
				
				}
				reader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
			
			//当年级不变的时候，直接利用老数据；
				JSONObject jObj_unit = new JSONObject();
				try {
					JSONArray jArr_term_edition = new JSONArray(Result);
					JSONObject jObj_term_edition = new JSONObject();
					JSONArray jArr_unit = new JSONArray();
					int i;
					// Linear search that takes the first term entry whose "index" ends with the
					// normalized string. If nothing matches, jObj_term_edition stays empty,
					// getJSONArray("list") throws, and the result is null.
					for (i = 0; i < jArr_term_edition.length(); i++) {
						if(((JSONObject)jArr_term_edition.get(i)).getString("index").endsWith(index)){
							jObj_term_edition =  (JSONObject) jArr_term_edition.get(i);
							break;
					}
				}
				 jArr_unit = jObj_term_edition.getJSONArray("list");
				 // Holds one entry per unit, taken from its "unit" field in list order. If a unit
				 // lacks that field, the exception stops the loop and the array is returned with
				 // the remaining slots null.
				 unit_String = new String[jArr_unit.length()];
				for ( i = 0;i<jArr_unit.length();i++) {
					jObj_unit =  (JSONObject) jArr_unit.get(i);
					unit_String[i] =  jObj_unit.getString("unit");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				return unit_String;
	
	}
	
	
	//返回的是所有的输入，意思是每一天一个String
	public  static String []  getJSONObject(String _grade,String index,int unit,Context context){
		// Unlike the other methods, an index of four or fewer characters is left as it is and is
		// matched by endsWith exactly as given.
		if(index.indexOf("人教版") == -1 &&  index.indexOf("北师大版") == -1 && index.indexOf("S版") == -1 && index.indexOf("苏教版") == -1) {
			if(index.length()>4) {
				index = index.substring(0, 4) + "人教版";
			}
		}
		
		//获取当前年级版本的字符串
		if(lastGrade.equals(_grade) == false){//第一次或者当年级选项改变了，则重新读加载课程表数据
			lastGrade = _grade;
			lastIndex = index;
			Result = "";
			BufferedReader reader = null;
			
			String file="";
			if(_grade.equals("学龄前")){
				file = "grade1.json";
			} else if(_grade.equals("一年级")){
				file = "grade1.json";
			} else if(_grade.equals("二年级")) {
				file = "grade2.json";
			} else if(_grade.equals("三年级")) {
				file = "grade3.json";
			} else if(_grade.equals("四年级")) {
				file = "grade4.json";
			} else if(_grade.equals("五年级")) {
				file = "grade5.json";
			} else {
				file = "grade6.json";
			}
			
			try {
				InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
				reader = new BufferedReader(inputReader);
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					Result += tempString;
				
				}
				reader.close();
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
			
			//当年级不变的时候，直接利用老数据；
				JSONObject jObj_unit = new JSONObject();
				// Stays null unless every step of the lookup succeeds.
				JSONObject jObj_return = null;
				try {
					JSONArray jArr_term_edition = new JSONArray(Result);
					JSONObject jObj_term_edition = new JSONObject();
					JSONArray jArr_unit = new JSONArray();
					Map<String,Object> mapTemp;
					int i;
					for (i = 0; i < jArr_term_edition.length(); i++) {
						if(((JSONObject)jArr_term_edition.get(i)).getString("index").endsWith(index)){
							jObj_term_edition =  (JSONObject) jArr_term_edition.get(i);
							break;
					}
				}
				jArr_unit = jObj_term_edition.getJSONArray("list");
				 // unit is a zero-based position in the term's list. An out-of-range value throws
				 // JSONException, and the method returns null.
				 jObj_unit =  (JSONObject) jArr_unit.get(unit);
				 mapTemp = new HashMap<String,Object>();
				// The whole arrays are stored, so optString below yields their JSON text rather
				// than a single element.
				mapTemp.put("issueTitle", jObj_unit.getJSONArray("issueTitle"));
				mapTemp.put("issueNo", jObj_unit.getJSONArray("issueNo"));
				jObj_return = new JSONObject(mapTemp);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
				if(jObj_return == null || TextUtils.isEmpty(jObj_return.optString("issueTitle")) || TextUtils.isEmpty(jObj_return.optString("issueNo"))){
					return null;
				}
				String titleNameString = jObj_return.optString("issueTitle");
				String NoNameString = jObj_return.optString("issueNo");
				
				// Splitting the JSON text on commas gives one piece per element, with brackets and
				// quotes still attached. For issueNo ["1","2"] and issueTitle ["A","B"], the
				// pieces are ["1" and "2"] and ["A" and "B"], and the loop yields 1A and 2B.
				String []titleNameStrings = titleNameString.split(",");
				
				String []NoNameStrings = NoNameString.split(",");
		
				// The length follows the titles. Each label is the day-number text followed by its
				// title.
				String [] NoNameStrings1 = new String[titleNameStrings.length];
			
				for (int i = 0; i < NoNameStrings1.length; i++) {
					NoNameStrings1[i] = NoNameStrings[i] + titleNameStrings[i];
					// Strips the brackets and quotes left over from the split, and also any
					// asterisks in the data.
					NoNameStrings1[i] = NoNameStrings1[i].replace("]", "");
					NoNameStrings1[i] = NoNameStrings1[i].replace("[", "");
					NoNameStrings1[i] = NoNameStrings1[i].replace("*", "");
					NoNameStrings1[i] = NoNameStrings1[i].replace("\"", "");
				}
			
			return NoNameStrings1;
	}
			
		
	/**
	 * 获取当天所有的那个词语
	 * @param _grade  年级
	 * @param index   学期
	 * @param unit 单元
	 * @param position 行数
	 * @param context 当前界面
	 * @return
	 */
	public static String [] getWords(String _grade,String index,int unit,int position,Context context){
		// The edition fallback is applied here because the private lookup uses the index as
		// passed.
		if(index.indexOf("人教版") == -1 &&  index.indexOf("北师大版") == -1 && index.indexOf("S版") == -1 && index.indexOf("苏教版") == -1) {
			index = index.substring(0, 4) + "人教版";
		}
		// Holds only the day at position within the unit. Null means the grade, term, unit or day
		// could not be found.
		JSONObject jObj_return = getJSONObject(_grade, index, unit, position, context);
		if (jObj_return == null) {
			return null;
		}
		String wordsString = new String();
		try {
			wordsString = jObj_return.getString("words");
		} catch (JSONException e) {

			e.printStackTrace();
			return null;
		}
		String split[] = new String[wordsString.split(" ").length];
	    // Each single space separates two words, so two spaces in a row would produce an empty
	    // entry.
	    return wordsString.split(" ");
	}
	
	
	
	/**
	 * 获取当天所有词语的拼音
	 * @param _grade  年级
	 * @param index   学期
	 * @param unit 单元
	 * @param position 行数
	 * @param context 当前界面
	 * @return
	 */
	public static String [] getPinyin(String _grade,String index,int unit,int position,Context context){
		
		if(index.indexOf("人教版") == -1 &&  index.indexOf("北师大版") == -1 && index.indexOf("S版") == -1 && index.indexOf("苏教版") == -1) {
			index = index.substring(0, 4) + "人教版";
		}
		JSONObject jObj_return = getJSONObject(_grade, index, unit, position, context);
		if (jObj_return == null) {
			return null;
		}
		String pinyinString = "";
		try {
			pinyinString =  jObj_return.getString("pinyin");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Splits on a literal bar. The backslashes are needed because split takes a regular
		// expression, where a bare | would match the empty string between every character.
		return pinyinString.split("\\|");
	}
	
	
	
	/**
	 * 获取单元天每天,每课的词语个数
	 * @param _grade
	 * @param index
	 * @param unit
	 * @param context
	 * @return
	 */
	public static String [] getWordsNum(String _grade,String index,int unit,Context context){
				// Same normalization and cache handling as getJSONObject. The day labels are built
				// first only to fix how many counts are returned.
				if(index.indexOf("人教版") == -1 &&  index.indexOf("北师大版") == -1 && index.indexOf("S版") == -1 && index.indexOf("苏教版") == -1) {
					index = index.substring(0, 4) + "人教版";
				}
				
				if(lastGrade.equals(_grade) == false){//第一次或者当年级选项改变了，则重新读加载课程表数据
					lastGrade = _grade;
					lastIndex = index;
					Result = "";
					BufferedReader reader = null;
					
					String file="";
					if(_grade.equals("学龄前")){
						file = "grade1.json";
					} else if(_grade.equals("一年级")){
						file = "grade1.json";
					} else if(_grade.equals("二年级")) {
						file = "grade2.json";
					} else if(_grade.equals("三年级")) {
						file = "grade3.json";
					} else if(_grade.equals("四年级")) {
						file = "grade4.json";
					} else if(_grade.equals("五年级")) {
						file = "grade5.json";
					} else {
						file = "grade6.json";
					}
					
					try {
						InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
						reader = new BufferedReader(inputReader);
						String tempString = null;
						while ((tempString = reader.readLine()) != null) {
							Result += tempString;
						
						}
						reader.close();
					}catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
					
					//当年级不变的时候，直接利用老数据；
						JSONObject jObj_unit = new JSONObject();
						JSONObject jObj_return = null;
						Map<String,Object> mapTemp;
						try {
							JSONArray jArr_term_edition = new JSONArray(Result);
							JSONObject jObj_term_edition = new JSONObject();
							JSONArray jArr_unit = new JSONArray();
							int i;
							for (i = 0; i < jArr_term_edition.length(); i++) {
								if(((JSONObject)jArr_term_edition.get(i)).getString("index").endsWith(index)){
									jObj_term_edition =  (JSONObject) jArr_term_edition.get(i);
									break;
							}
						}
						jArr_unit = jObj_term_edition.getJSONArray("list");
						
						 jObj_unit =  (JSONObject) jArr_unit.get(unit);
						 mapTemp = new HashMap<String,Object>();
						 mapTemp.put("issueTitle", jObj_unit.getJSONArray("issueTitle"));
						 mapTemp.put("issueNo", jObj_unit.getJSONArray("issueNo"));
						 jObj_return = new JSONObject(mapTemp);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
						if (jObj_return == null) {
							return null;
						}
						String titleNameString = new String();
						String NoNameString = new String();
						try {
							titleNameString = jObj_return.getString("issueTitle");
							NoNameString = jObj_return.getString("issueNo");
						} catch (JSONException e) {
							e.printStackTrace();
							return null;
						}
						
						String []titleNameStrings = titleNameString.split(",");
						
						String []NoNameStrings = NoNameString.split(",");
				
						String [] NoNameStrings1 = new String[titleNameStrings.length];
					
						for (int i = 0; i < NoNameStrings1.length; i++) {
							NoNameStrings1[i] = NoNameStrings[i] + titleNameStrings[i];
							NoNameStrings1[i] = NoNameStrings1[i].replace("]", "");
							NoNameStrings1[i] = NoNameStrings1[i].replace("[", "");
							NoNameStrings1[i] = NoNameStrings1[i].replace("*", "");
							NoNameStrings1[i] = NoNameStrings1[i].replace("\"", "");
						}
						// 每天words的个数
						String[] wordsNum = new String[NoNameStrings1.length];
						for (int i = 0; i < NoNameStrings1.length; i++) {
							
							jObj_return = null;
							JSONArray jArr_unit1 = null;
							
							mapTemp = new HashMap<String,Object>();
							try {
								 
								// Each day's words entry is split on spaces and its token count is
								// stored as text, so "山 水 田" gives "3". A failure leaves that slot
								// null, and the loop continues with the next day.
								jArr_unit1 = jObj_unit.getJSONArray("words");
								mapTemp.put("words", jArr_unit1.get(i));
								jObj_return = new JSONObject(mapTemp);
								
								wordsNum[i] = "" + jObj_return.getString("words").split(" ").length;
								 
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					return wordsNum;
	}
	
	/**
	 * Single-day lookup shared by getWords and getPinyin. It loads or reuses the cached grade
	 * text, then returns an object holding the issueTitle, issueNo, words and pinyin entries at
	 * position for the given unit, or null on any failure.
	 */
	private static JSONObject getJSONObject(String _grade,String index,int unit,int position,Context context){
					BufferedReader reader = null;
					JSONObject jObj_return = null;
					
					// Same cache rule as the public methods. The index is not normalized here
					// because callers have already applied the edition fallback.
					if(lastGrade.equals(_grade) == false){//第一次或者当年级选项改变了，则重新读加载课程表数据
						lastGrade = _grade;
						lastIndex = index;
						Result = "";
						
						String file="";
						if(_grade.equals("学龄前")){
							file = "grade1.json";
						} else if(_grade.equals("一年级")){
							file = "grade1.json";
						} else if(_grade.equals("二年级")) {
							file = "grade2.json";
						} else if(_grade.equals("三年级")) {
							file = "grade3.json";
						} else if(_grade.equals("四年级")) {
							file = "grade4.json";
						} else if(_grade.equals("五年级")) {
							file = "grade5.json";
						} else {
							file = "grade6.json";
						}
						
						try {
							InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
							reader = new BufferedReader(inputReader);
							String tempString = null;
							while ((tempString = reader.readLine()) != null) {
								Result += tempString;
							
							}
							reader.close();
						}catch (Exception e) {
							e.printStackTrace();
						}finally {
							if (reader != null) {
								try {
									reader.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
						
						//当年级不变的时候，直接利用老数据；
						try {
									JSONArray jArr_term_edition = new JSONArray(Result);
									JSONObject jObj_term_edition = new JSONObject();
									JSONArray jArr_unit = new JSONArray();
									JSONObject jObj_unit =  new JSONObject();
									
									
									Map<String,Object> mapTemp;
									int i;
									for (i = 0; i < jArr_term_edition.length(); i++) {
										if(((JSONObject)jArr_term_edition.get(i)).getString("index").endsWith(index)){
											jObj_term_edition =  (JSONObject) jArr_term_edition.get(i);
											break;
									}
								}
								jArr_unit = jObj_term_edition.getJSONArray("list");
								// position 就是选择的第几课的第几个
								 jObj_unit =  (JSONObject) jArr_unit.get(unit);
								mapTemp = new HashMap<String,Object>();
								mapTemp.put("issueTitle", jObj_unit.getJSONArray("issueTitle").get(position));
								mapTemp.put("issueNo", jObj_unit.getJSONArray("issueNo").get(position));
								mapTemp.put("words", jObj_unit.getJSONArray("words").get(position));
								mapTemp.put("pinyin", jObj_unit.getJSONArray("pinyin").get(position));
								
								
								jObj_return = new JSONObject(mapTemp);

							} catch (JSONException e) {
								e.printStackTrace();
							}
		return jObj_return;
		
	}
}
