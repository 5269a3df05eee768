/*
 * Builds multipart POST requests that send a child's profile fields as form parameters along with
 * attached files. Each method fills a string map and passes it, with the file map, to
 * BaseApi.createMultiPartRequest. The request comes back unsent for the caller to queue.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.model.AddChildrenBaseBean;
import com.belvatia.model.BaseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpLoadImgApi extends BaseApi {
	
	/**
	 * The nickname argument is sent under the parameter key "name". The reply is parsed as
	 * AddChildrenBaseBean.
	 */
	public static MultiPartRequest addChildren(String uid, String nickname, String grade, String gender, Map<String, File> fileUploads){
		String url = "http://api.example/register/add_child.json";
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("name", nickname);
		params.put("gender", gender);
		params.put("grade", grade);
		
		return BaseApi.createMultiPartRequest(Request.Method.POST, url, params, fileUploads, AddChildrenBaseBean.class);
	}
	
   /**
    * Sends the same fields as addChildren plus "child_id", which picks the child to edit. The
    * reply is parsed only as the generic BaseBean.
    */
   public static MultiPartRequest modifyUserInfo(String uid, String childid, String nickname, String grade, String gender,  Map<String, File> fileUploads){
   	  String url = "http://api.example/register/modify_child.json";
   	  Map<String, String> params = new HashMap<>();
   	  params.put("uid", uid);
   	  params.put("child_id", childid);
   	  params.put("name", nickname);
   	  params.put("gender", gender);
   	  params.put("grade", grade);
   	  
   	  return createMultiPartRequest(Request.Method.POST, url, params, fileUploads, BaseBean.class);
      }

}
