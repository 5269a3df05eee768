// Stand-in for iFlytek MSC (com.iflytek.cloud), a speech engine that can't be had here: the parameter
// names the app sets.
package com.iflytek.cloud;

/**
 * Only language, category, vad_eos, speech_timeout and ise_audio_path change this folder's
 * evaluator; its synthesizer ignores all.
 */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
    public static final String LANGUAGE = "language";
    public static final String ISE_CATEGORY = "category";
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String RESULT_LEVEL = "result_level";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ISE_AUDIO_PATH = "ise_audio_path";
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
}
