// Stand-in for iFlytek MSC speech evaluation (ISE, com.iflytek.cloud), an evaluation engine that can't
// be had here. No microphone is read and no speech is recognised: the time from startEvaluating to
// stopEvaluating (or, with no stop, to the longest speech time: speech_timeout, else the time the text
// takes to read plus vad_eos) counts as the reading. That time is kept at ise_audio_path as a silent
// 16 kHz WAV, and the text is scored by it: a word takes 400 ms to read in English, a character 300 ms in
// Chinese; the words the reading reached score 5, the others 0, a sentence and the whole 5 x reached /
// words. The result comes (on the main thread, after the call) to onResult as the engine's XML
// (xml_result, the category element with lan, rec_paper, read_chapter or read_word, sentence, word);
// a reading that reached no word (or of a text without one) reports that no speech was heard (onError, code 10118).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechEvaluator {
    /** The error of a reading that reached no word of the text. */
    public static final int ERROR_NO_SPEECH = 10118;
    private static final int RATE = 16000;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean evaluating;
    private String text;
    private EvaluatorListener listener;
    private long startedAt;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            stopEvaluating();
        }
    };

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startEvaluating(String text, String sessionParams, final EvaluatorListener listener) {
        cancel();
        this.text = text == null ? "" : text;
        this.listener = listener;
        startedAt = SystemClock.uptimeMillis();
        evaluating = true;
        long limit = number(SpeechConstant.KEY_SPEECH_TIMEOUT);
        if (limit <= 0) limit = words(sentences(this.text)) * unitMillis(this.text) + Math.max(0, number(SpeechConstant.VAD_EOS));
        handler.postDelayed(timeUp, limit);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBeginOfSpeech();
            }
        });
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    /** Ends the recording: what was heard is scored and reported. */
    public void stopEvaluating() {
        if (!evaluating) return;
        evaluating = false;
        handler.removeCallbacks(timeUp);
        final long heard = SystemClock.uptimeMillis() - startedAt;
        final String read = text;
        final EvaluatorListener to = listener;
        final int reached = (int) Math.min(heard / unitMillis(read), words(sentences(read)));
        writeRecording(params.get(SpeechConstant.ISE_AUDIO_PATH), heard);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (to == null) return;
                to.onEndOfSpeech();
                if (reached == 0) {
                    to.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
                } else {
                    to.onResult(new EvaluatorResult(resultXml(read, reached)), true);
                }
            }
        });
    }

    /** Drops the evaluation under way: no result is reported. */
    public void cancel() {
        evaluating = false;
        handler.removeCallbacks(timeUp);
    }

    /** Releases the engine: the evaluation under way is dropped, as cancel does. */
    public boolean destroy() {
        cancel();
        return true;
    }

    private long number(String key) {
        try {
            return Long.parseLong(params.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private boolean chinese(String text) {
        String language = params.get(SpeechConstant.LANGUAGE);
        if (language != null) return language.startsWith("zh");
        return Pattern.compile("[\\u4e00-\\u9fff]").matcher(text).find();
    }

    private long unitMillis(String text) {
        return chinese(text) ? 300 : 400;
    }

    /** The text's sentences, each as its words (English) or characters (Chinese). */
    private List<List<String>> sentences(String text) {
        List<List<String>> sentences = new ArrayList<>();
        Pattern unit = Pattern.compile(chinese(text) ? "[\\u4e00-\\u9fff]" : "[A-Za-z0-9']+");
        // a section header of the engine's text format ("[word]", "[content]") is not read
        for (String part : text.replaceAll("\\[\\w+\\]", "").split("[.!?;。！？；\\n]+")) {
            List<String> words = new ArrayList<>();
            for (Matcher m = unit.matcher(part); m.find(); ) words.add(m.group().toLowerCase(Locale.US));
            if (!words.isEmpty()) sentences.add(words);
        }
        return sentences;
    }

    private static int words(List<List<String>> sentences) {
        int n = 0;
        for (List<String> s : sentences) n += s.size();
        return n;
    }

    private String resultXml(String read, int reached) {
        List<List<String>> sentences = sentences(read);
        int total = words(sentences);
        long frames = unitMillis(read) / 10;
        String category = params.containsKey(SpeechConstant.ISE_CATEGORY) ? params.get(SpeechConstant.ISE_CATEGORY) : "read_sentence";
        String paper = category.equals("read_word") || category.equals("read_syllable") ? "read_word" : "read_chapter";
        StringBuilder body = new StringBuilder();
        int index = 0;
        for (int s = 0; s < sentences.size(); s++) {
            List<String> words = sentences.get(s);
            int first = index;
            StringBuilder wordXml = new StringBuilder();
            for (String word : words) {
                wordXml.append(String.format(Locale.US, "<word index=\"%d\" content=\"%s\" total_score=\"%.4f\" beg_pos=\"%d\" end_pos=\"%d\"/>",
                        index, escape(word), index < reached ? 5f : 0f, index * frames, (index + 1) * frames));
                index++;
            }
            int heard = Math.max(0, Math.min(index, reached) - first);
            body.append(String.format(Locale.US, "<sentence index=\"%d\" content=\"%s\" total_score=\"%.4f\" beg_pos=\"%d\" end_pos=\"%d\">",
                    s, escape(join(words)), 5f * heard / words.size(), first * frames, index * frames)).append(wordXml).append("</sentence>");
        }
        float score = total == 0 ? 0f : 5f * Math.min(reached, total) / total;
        return String.format(Locale.US, "<?xml version=\"1.0\" ?><xml_result><%s lan=\"%s\" type=\"study\"><rec_paper>"
                        + "<%s content=\"%s\" total_score=\"%.4f\" is_rejected=\"%b\" word_count=\"%d\">%s</%s></rec_paper></%s></xml_result>",
                category, chinese(read) ? "cn" : "en", paper, escape(read), score, total == 0, total, body, paper, category);
    }

    private static String join(List<String> words) {
        StringBuilder out = new StringBuilder();
        for (String w : words) out.append(out.length() == 0 ? "" : " ").append(w);
        return out.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The recording of this host, which has no microphone: the heard time of silence, 16-bit mono WAV. */
    private static void writeRecording(String path, long millis) {
        if (path == null || path.isEmpty()) return;
        int data = (int) (RATE * millis / 1000) * 2;
        byte[] wav = new byte[44 + data];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int i = 0; i < 4; i++) System.arraycopy(tags[i].getBytes(), 0, wav, at[i], 4);
        int[][] fields = {{4, 36 + data, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, RATE, 4}, {28, RATE * 2, 4}, {32, 2, 2}, {34, 16, 2}, {40, data, 4}};
        for (int[] f : fields) for (int b = 0; b < f[2]; b++) wav[f[0] + b] = (byte) (f[1] >> (8 * b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wav);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
