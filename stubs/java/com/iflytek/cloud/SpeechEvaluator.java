// Stand-in for iFlytek MSC speech evaluation (ISE, com.iflytek.cloud), an evaluation engine that can't
// be had here: nothing is recorded or scored. For the text it is given it answers, at once (on the
// main thread, after the call), a result in the engine's XML format (xml_result / rec_paper) with each
// word of the text at the same neutral score, so the app's own parsing, scoring and result screens run.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechEvaluator {
    /** The middle of the engine's 0-5 scale. */
    public static final String NEUTRAL_SCORE = "3.000000";
    private static final int WORD_MILLIS = 50;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean evaluating;

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startEvaluating(final String text, String sessionParams, final EvaluatorListener listener) {
        evaluating = true;
        final String xml = resultXml(text, params.get(SpeechConstant.LANGUAGE), params.get(SpeechConstant.ISE_CATEGORY));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!evaluating) return;
                evaluating = false;
                if (listener == null) return;
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void stopEvaluating() {
        evaluating = false;
    }

    /** Drops the evaluation under way: no result is reported. */
    public void cancel() {
        evaluating = false;
    }

    /** The evaluation XML for the text: each word at the neutral score. */
    public static String resultXml(String text, String language, String category) {
        boolean chinese = language != null && language.startsWith("zh");
        String cat = category == null ? "read_sentence" : category;
        String inner = "read_word".equals(cat) || "read_syllable".equals(cat) ? cat : "read_chapter";
        List<String> words = words(text, chinese);
        String content = escape(String.join(chinese ? "" : " ", words));
        int end = words.size() * WORD_MILLIS / 10;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" ?><xml_result>");
        xml.append('<').append(cat).append(" lan=\"").append(chinese ? "cn" : "en").append("\" type=\"study\">");
        xml.append("<rec_paper><").append(inner).append(" content=\"").append(content)
                .append("\" total_score=\"").append(NEUTRAL_SCORE).append("\" is_rejected=\"false\" word_count=\"")
                .append(words.size()).append("\" beg_pos=\"0\" end_pos=\"").append(end).append("\">");
        xml.append("<sentence index=\"0\" content=\"").append(content).append("\" total_score=\"").append(NEUTRAL_SCORE)
                .append("\" beg_pos=\"0\" end_pos=\"").append(end).append("\">");
        for (int i = 0; i < words.size(); i++) {
            xml.append("<word index=\"").append(i).append("\" content=\"").append(escape(words.get(i)))
                    .append("\" total_score=\"").append(NEUTRAL_SCORE).append("\" beg_pos=\"").append(i * WORD_MILLIS / 10)
                    .append("\" end_pos=\"").append((i + 1) * WORD_MILLIS / 10).append("\"/>");
        }
        xml.append("</sentence></").append(inner).append("></rec_paper></").append(cat).append("></xml_result>");
        return xml.toString();
    }

    /** English: runs of letters, digits and apostrophes; Chinese: each letter or digit. Lines such as "[word]" are markers, not text. */
    static List<String> words(String text, boolean chinese) {
        List<String> words = new ArrayList<>();
        if (text == null) return words;
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) continue;
            StringBuilder word = new StringBuilder();
            for (int i = 0; i < trimmed.length(); i++) {
                char c = trimmed.charAt(i);
                if (Character.isLetterOrDigit(c) || (!chinese && c == '\'')) {
                    if (chinese) {
                        words.add(String.valueOf(c));
                    } else {
                        word.append(c);
                    }
                } else if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            }
            if (word.length() > 0) words.add(word.toString());
        }
        return words;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
