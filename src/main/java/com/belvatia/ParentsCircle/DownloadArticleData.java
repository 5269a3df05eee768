/*
 * Fetches a list of articles as JSON over Volley and adds local state to each entry before
 * collecting it. For each item in a successful reply, the listener sets isUserWrite from
 * topic_type and looks up read and praise records in the local SQLite helper. It then fills the
 * picture fields from img_list. The request runs asynchronously, so downloadArticleData returns
 * the list built by an earlier response, or null if none has arrived yet. CleanmQueue cancels only
 * the most recent request.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.GsonRequest;

import java.util.ArrayList;
import java.util.List;

public class DownloadArticleData {
	private FM_SQLiteOpenHelper fmOpenHelper;
	private Context context;
	private GsonRequest<SelectionFragResponseModel> gsonRequest;
	private List<FindMoreContent> dataList;
	private String url;
	private RequestQueue mQueue;
	/**
	 * Each instance builds its own Volley queue from the given context, and every download uses
	 * the same url.
	 */
	public DownloadArticleData(String _url, Context _context)
	{
		url = _url;
		context = _context;
		mQueue = Volley.newRequestQueue(context);
	}
	public List<FindMoreContent> downloadArticleData()
	{
		if(GPUtils.isNetworkAvailable(context))
		{
			gsonRequest = new GsonRequest<SelectionFragResponseModel>(url, SelectionFragResponseModel.class, new Response.Listener<SelectionFragResponseModel>()
				{
					@Override
					public void onResponse(SelectionFragResponseModel response)
					{
						// Entries are processed only when status is exactly "success"; any other
						// status leaves dataList as it was.
						if(response.status.equals("success"))
						{
							ArrayList<SelectionFragResponseModel.SelectionFragFields> FindMoreListTemp = new ArrayList<SelectionFragResponseModel.SelectionFragFields>();
							// A fresh list is made for each successful reply, so results never
							// pile up across calls.
							dataList = new ArrayList<FindMoreContent>(); 
							FindMoreListTemp = response.data;
							FindMoreContent newsContent;
							for(int i = 0; i < FindMoreListTemp.size(); i++)
							{
								newsContent = FindMoreListTemp.get(i).findMoreContent;
								// Only the topic_type "hjz" marks an entry as not user-written;
								// any other value sets isUserWrite to "true".
								if(newsContent.topic_type.equals("hjz"))
								{	
									newsContent.isUserWrite = "false";
								}
								else
								{
									newsContent.isUserWrite = "true";
								}
								// The helper is fetched once and then reused for later items and
								// later responses.
								if(fmOpenHelper == null)
								{
									fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context);
								}
							    Cursor cursor = null;
								try
								{		
									// readType becomes true when this query returns at least one
									// row for the article id and write flag. A null cursor leaves
									// readType unchanged.
									cursor = fmOpenHelper.select(newsContent.articleId, newsContent.isUserWrite);
									if(cursor != null)
									{
									    if(!cursor.moveToFirst())
									    {
									    	newsContent.readType = false;
									    }
									    else
									    {
									    	newsContent.readType = true;
									    }
								    }
								} catch (Exception  e)
								{
									
								} finally
								{
									if(cursor != null)
									{
										cursor.close();
									}
								}
								// praiseType follows the same rule: true when a praise row exists
								// for the article id, false when there is none.
								cursor = fmOpenHelper.select_praise(newsContent.articleId);
								try
								{
									if(cursor != null)
									{
										if(!cursor.moveToFirst())
										{
											newsContent.praiseType = false;
										}
										else
										{
											newsContent.praiseType = true;
										}
									}
								} catch (Exception e)
								{
									e.toString();
								} finally
								{
									if(cursor != null)
									{
										cursor.close();    
									}
								}
								// The local path array has one empty slot per image, so three
								// images give three null slots. It is set back to null below when
								// there are no images.
								newsContent.picPathArrayLocal = newsContent.img_list == null ? null : new String[newsContent.img_list.length]; //图片本地路径  
								newsContent.picPathArray = newsContent.img_list;
								// Both a null and an empty image list count as having no pictures.
								if(newsContent.picPathArray == null || newsContent.picPathArray.length == 0)
								{
									newsContent.picType = false;
									newsContent.picPathArrayLocal = null;
								}
								else
								{
									newsContent.picType = true;
								}
								newsContent.copyFromAuthorFields();
								dataList.add(FindMoreListTemp.get(i).findMoreContent);
							}
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
							
					}		
				});
			// Tagged with this instance; CleanmQueue cancels the request object directly.
			gsonRequest.setTag(this);
			mQueue.add(gsonRequest);
		}
		else
		{
			// With no network nothing is queued, and dataList is still returned as it stands.
			GPUtils.toast(context, "无网络连接，请稍后再试");
		}
		return dataList;
	}
	public void CleanmQueue()
	{
		// gsonRequest holds only the latest request, so that is the only one cancelled.
		if(mQueue != null && gsonRequest != null)
		{
			gsonRequest.cancel();
		}
	}
}
