/*
 * Carries one dictionary entry, with its text fields and three lists, and can be written to and
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor use the same field order, so a
 * change to one must be made in the other. The two string lists go through Parcel string lists.
 * The meaning list is turned into one JSON string by MeaningsConverter and parsed back on read.
 * The nested converters let greenDAO keep each list in one TEXT column as JSON.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A dictionary entry stored for offline search, handed to the detail screen as a Parcelable.
 */
public class DictionaryWord implements Parcelable {

    private Long id;
    private String word;
    private String pinyin;
    private String audio;
    private String bihua;
    private String bishun;
    private String bushou;
    private String structure;
    private List<String> samePinyinWords;
    private List<String> sameRadicalWords;
    private List<DictionaryMeaning> meaningList;

    public DictionaryWord() {
    }

    /**
     * Leaves the three lists null; the longer constructor sets them after calling this one.
     */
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

    public DictionaryWord(Long id, String word, String pinyin, String audio, String bihua, String bishun, String bushou, String structure,
                          List<String> samePinyinWords, List<String> sameRadicalWords, List<DictionaryMeaning> meaningList) {
        this(id, word, pinyin, audio, bihua, bishun, bushou, structure);
        this.samePinyinWords = samePinyinWords;
        this.sameRadicalWords = sameRadicalWords;
        this.meaningList = meaningList;
    }

    protected DictionaryWord(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order in
        // writeToParcel: id, seven strings, two string lists, then the meaning JSON.
        this((Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(),
                in.createStringArrayList(), in.createStringArrayList(), new MeaningsConverter().convertToEntityProperty(in.readString()));
    }

    public static final Creator<DictionaryWord> CREATOR = new Creator<DictionaryWord>() {
        @Override
        public DictionaryWord createFromParcel(Parcel in) {
            return new DictionaryWord(in);
        }

        @Override
        public DictionaryWord[] newArray(int size) {
            return new DictionaryWord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, which readValue returns as null.
        dest.writeValue(id);
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeString(audio);
        dest.writeString(bihua);
        dest.writeString(bishun);
        dest.writeString(bushou);
        dest.writeString(structure);
        // A null list is written so that createStringArrayList returns null on the reading side.
        dest.writeStringList(samePinyinWords);
        dest.writeStringList(sameRadicalWords);
        // A null meaning list becomes a null string and reads back as null; an empty list becomes
        // "[]" and reads back empty.
        dest.writeString(new MeaningsConverter().convertToDatabaseValue(meaningList));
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

    public List<String> getSamePinyinWords() {
        return samePinyinWords;
    }

    public void setSamePinyinWords(List<String> samePinyinWords) {
        this.samePinyinWords = samePinyinWords;
    }

    public List<String> getSameRadicalWords() {
        return sameRadicalWords;
    }

    public void setSameRadicalWords(List<String> sameRadicalWords) {
        this.sameRadicalWords = sameRadicalWords;
    }

    public List<DictionaryMeaning> getMeaningList() {
        return meaningList;
    }

    public void setMeaningList(List<DictionaryMeaning> meaningList) {
        this.meaningList = meaningList;
    }

    /**
     * Keeps a list in one TEXT column as JSON; a null list is a null column.
     */
    public static class JsonListConverter<T> implements PropertyConverter<List<T>, String> {
        private final Gson gson = new Gson();
        /**
         * Holds the full generic type, captured by a TypeToken in each subclass, so Gson knows the
         * element class despite erasure.
         */
        private final Type type;

        /**
         * This constructor is package-private, so outside the package, instances come only from
         * the public subclasses below.
         */
        JsonListConverter(Type type) {
            this.type = type;
        }

        @Override
        public List<T> convertToEntityProperty(String databaseValue) {
            // An empty string is also read as null, so both it and NULL give a null list.
            if (databaseValue == null || databaseValue.isEmpty()) {
                return null;
            }
            // Gson builds elements of the captured type; for example, ["a","b"] with
            // StringsConverter gives a two-item List<String>.
            return gson.fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(List<T> entityProperty) {
            return entityProperty == null ? null : gson.toJson(entityProperty);
        }
    }

    public static class StringsConverter extends JsonListConverter<String> {
        public StringsConverter() {
            // The anonymous TypeToken subclass is what keeps List<String> available at run time.
            super(new TypeToken<List<String>>(){}.getType());
        }
    }

    public static class MeaningsConverter extends JsonListConverter<DictionaryMeaning> {
        public MeaningsConverter() {
            // Follows the same pattern for meaning objects; Gson fills DictionaryMeaning fields by
            // name from the JSON.
            super(new TypeToken<List<DictionaryMeaning>>(){}.getType());
        }
    }
}
