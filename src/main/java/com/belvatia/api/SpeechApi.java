/*
 * GET request builders for the speech service, under one host. A catalogue is looked up by grade,
 * edition and type. A lesson's sentences come from one endpoint, selected either by grade,
 * edition, unit and class names or by id alone.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.response.SpeechCatalogResponse;
import com.belvatia.model.response.SpeechEvaluationResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech evaluation and listening test requests: a book's catalogue, and a lesson's sentences
 * (by grade, edition, unit and lesson, or by id).
 */
public class SpeechApi extends BaseApi {

    private static final String HOST = "http://www.learning.example/speech_evaluation/";

    /** type: "speaking" or "listening". */
    public static GsonRequest getSpeechCatalog(String grade, String edition, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("type", type);
        // The catalogue parses into SpeechCatalogResponse.
        return createGsonRequest(Request.Method.GET, HOST + "get_catalog.json", params, SpeechCatalogResponse.class);
    }

    public static GsonRequest getSpeechEvaluation(String grade, String edition, String unitName, String className) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("unit_name", unitName);
        params.put("class_name", className);
        // This endpoint is shared with getSpeechEvaluationById; only the query fields differ.
        return createGsonRequest(Request.Method.GET, HOST + "get_sentences.json", params, SpeechEvaluationResponse.class);
    }

    public static GsonRequest getSpeechEvaluationById(int id) {
        Map<String, String> params = new HashMap<String, String>();
        // The id goes in decimal text, with no grade or edition sent.
        params.put("id", Integer.toString(id));
        return createGsonRequest(Request.Method.GET, HOST + "get_sentences.json", params, SpeechEvaluationResponse.class);
    }
}
