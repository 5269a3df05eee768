/*
 * Serializes one evaluation group's results and builds its play record, using the group's
 * sentences as the single source for both. Sentence ids, texts, scores and file paths are copied
 * field by field into ordered maps or TracksData objects, so the output always follows the group's
 * sentence order. Word scores from the speech engine are scaled into whole numbers before they are
 * serialized. The methods keep no state besides one shared Gson instance.
 */
package com.velvalix.frame.diandu.utils;

import com.google.gson.Gson;
import com.iflytek.ise.result.entity.Word;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.bean.PlayTrackInfo;
import com.velvalix.frame.diandu.bean.TracksData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON of the evaluation: a group's scores, the words' scores, and the play record of a group.
 */
public class JsonUtils {
    /**
     * One Gson instance serves both serializers; it is created once with the class.
     */
    private static final Gson gson = new Gson();

    /** Every sentence has a score (the share card, which holds no sentence, does not count). */
    public static boolean isAllEvaluated(List<EvaluateSentence> sentences) {
        // A null list counts as not evaluated, while an empty list passes, because the loop never
        // runs and true is returned.
        if (sentences == null) return false;
        for (EvaluateSentence sentence : sentences) {
            // Sentences with a null s_id are skipped too; a score counts as missing when it is
            // null or "".
            if (!sentence.isTotal() && sentence.getS_id() != null && (sentence.getScore() == null || sentence.getScore().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /** The group's id and each sentence's id, text and score. */
    public static String toEvaluateJson(EvaluateGroup group) {
        // LinkedHashMap keeps insertion order, so the JSON always reads g_id, name, sentences.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("g_id", group.getG_id());
        json.put("name", group.getName());
        List<Map<String, Object>> list = new ArrayList<>();
        if (group.getSentences() != null) {
            for (EvaluateSentence sentence : group.getSentences()) {
                // The total card is left out here, as in isAllEvaluated.
                if (sentence.isTotal()) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("s_id", sentence.getS_id());
                item.put("text", sentence.getText());
                item.put("score", sentence.getScore());
                list.add(item);
            }
        }
        // The key is written even when the group has no sentences, giving an empty array.
        json.put("sentences", list);
        return gson.toJson(json);
    }

    /** A play record with one track per sentence of the group. */
    public static PlayTrackInfo buildTrackInfo(EvaluateGroup group, String bookId, String chapterId) {
        PlayTrackInfo info = new PlayTrackInfo();
        info.setBook_id(bookId);
        List<TracksData> tracks = new ArrayList<>();
        if (group.getSentences() != null) {
            // Every sentence gets a track here, the total card included, each carrying the group's
            // id and name and the given chapter id.
            for (EvaluateSentence sentence : group.getSentences()) {
                TracksData track = new TracksData();
                track.setS_id(sentence.getS_id());
                track.setG_id(group.getG_id());
                track.setName(group.getName());
                track.setChapter_id(chapterId);
                track.setText(sentence.getText());
                track.setFile_path(sentence.getFile_path());
                tracks.add(track);
            }
        }
        info.setTracks(tracks);
        return info;
    }

    /** Each word with its score (0 to 100). */
    public static List<Map<String, Object>> toWordTracks(List<Word> words) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (words != null) {
            for (Word word : words) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("word", word.content);
                // The engine's score is multiplied by 20 and rounded, e.g. 4.3 becomes 86.
                item.put("score", Math.round(word.total_score * 20));
                list.add(item);
            }
        }
        return list;
    }

    public static String toScoreJson(List<Word> words) {
        return gson.toJson(toWordTracks(words));
    }
}
