package com.belvatia.activity.data.model;

/**
 * A dictionary entry stored for offline search.
 */
public class DictionaryWord {

    private Long id;
    private String word;
    private String pinyin;
    private String audio;
    private String bihua;
    private String bishun;
    private String bushou;
    private String structure;

    public DictionaryWord() {
    }

    public DictionaryWord(Long id, String word, String pinyin, String audio, String bihua, String bishun, String bushou, String structure) {
        this.id = id;
        this.word = word;
        this.pinyin = pinyin;
        this.audio = audio;
        this.bihua = bihua;
        this.bishun = bishun;
        this.bushou = bushou;
        this.structure = structure;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return this.word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getBihua() {
        return this.bihua;
    }

    public void setBihua(String bihua) {
        this.bihua = bihua;
    }

    public String getBishun() {
        return this.bishun;
    }

    public void setBishun(String bishun) {
        this.bishun = bishun;
    }

    public String getBushou() {
        return this.bushou;
    }

    public void setBushou(String bushou) {
        this.bushou = bushou;
    }

    public String getStructure() {
        return this.structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

}
