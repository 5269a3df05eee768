/*
 * Models one index entry: two strings plus a list of Pinyin groups, each holding a string and a
 * list of Zi items with an id and a word. All three classes are Parcelable, so a whole entry
 * travels through a Parcel with its nested lists included. The two converters turn a Pinyin list,
 * or a single Pinyin, into JSON text for a database column and back.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DictionaryIndex implements Parcelable {

    private String biaoti;
    private String yinjie;
    private List<Pinyin> pinyin;

    /**
     * Reads in the same order writeToParcel writes. createTypedArrayList returns null when a null
     * list was written, so a null pinyin survives the round trip.
     */
    protected DictionaryIndex(Parcel in) {
        biaoti = in.readString();
        yinjie = in.readString();
        pinyin = in.createTypedArrayList(Pinyin.CREATOR);
    }

    public static final Creator<DictionaryIndex> CREATOR = new Creator<DictionaryIndex>() {
        @Override
        public DictionaryIndex createFromParcel(Parcel in) {
            return new DictionaryIndex(in);
        }

        @Override
        public DictionaryIndex[] newArray(int size) {
            return new DictionaryIndex[size];
        }
    };

    /**
     * Stores the list reference as passed, without copying it. DictionaryIndexDao builds entities
     * through this constructor.
     */
    public DictionaryIndex(String biaoti, String yinjie, List<Pinyin> pinyin) {
        this.biaoti = biaoti;
        this.yinjie = yinjie;
        this.pinyin = pinyin;
    }

    public DictionaryIndex() {
    }

    public String getBiaoti() {
        return biaoti;
    }

    public List<Pinyin> getPinyin() {
        return pinyin;
    }

    public String getYinjie() {
        return yinjie;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setPinyin(List<Pinyin> pinyin) {
        this.pinyin = pinyin;
    }

    public void setYinjie(String yinjie) {
        this.yinjie = yinjie;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(biaoti);
        dest.writeString(yinjie);
        // Each Pinyin in turn writes its own string and Zi list, so the whole tree is flattened
        // into the Parcel depth-first.
        dest.writeTypedList(pinyin);
    }

    public static class Pinyin implements Parcelable {

        private String pinyin;
        private List<Zi> zi;

        public Pinyin() {
        }

        protected Pinyin(Parcel in) {
            pinyin = in.readString();
            zi = in.createTypedArrayList(Zi.CREATOR);
        }

        public static final Creator<Pinyin> CREATOR = new Creator<Pinyin>() {
            @Override
            public Pinyin createFromParcel(Parcel in) {
                return new Pinyin(in);
            }

            @Override
            public Pinyin[] newArray(int size) {
                return new Pinyin[size];
            }
        };

        public String getPinyin() {
            return pinyin;
        }

        public List<Zi> getZi() {
            return zi;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setZi(List<Zi> zi) {
            this.zi = zi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pinyin);
            dest.writeTypedList(zi);
        }
    }

    public static class Zi implements Parcelable {

        private long id;
        private String word;

        public Zi() {
        }

        /**
         * Reads id, then word, mirroring writeToParcel below.
         */
        protected Zi(Parcel in) {
            id = in.readLong();
            word = in.readString();
        }

        public static final Creator<Zi> CREATOR = new Creator<Zi>() {
            @Override
            public Zi createFromParcel(Parcel in) {
                return new Zi(in);
            }

            @Override
            public Zi[] newArray(int size) {
                return new Zi[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getWord() {
            return word;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setWord(String word) {
            this.word = word;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(word);
        }
    }

    /**
     * DictionaryIndexDao uses this converter for the PINYIN column, and one Gson instance serves
     * every call.
     */
    public static class PinyinsConverter implements PropertyConverter<List<Pinyin>, String> {
        private Gson gson = new Gson();

        @Override
        public List<Pinyin> convertToEntityProperty(String databaseValue) {
            // Both null and the empty string map to null, while "[]" parses to an empty list. An
            // empty list and a missing value therefore stay distinct on read.
            if (databaseValue == null || databaseValue.isEmpty()) {
                return null;
            }
            // The TypeToken keeps the element type, so items come back as Pinyin objects with
            // their Zi lists rather than as generic maps.
            return gson.fromJson(databaseValue, new TypeToken<List<Pinyin>>(){}.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Pinyin> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return gson.toJson(entityProperty);
        }
    }

    /**
     * Same JSON mapping as above, but for a single Pinyin instead of a list; null and empty text
     * give null.
     */
    public static class PinyinConverter implements PropertyConverter<Pinyin, String> {
        private Gson gson = new Gson();

        @Override
        public Pinyin convertToEntityProperty(String databaseValue) {
            if (databaseValue == null || databaseValue.isEmpty()) {
                return null;
            }
            return gson.fromJson(databaseValue, new TypeToken<Pinyin>(){}.getType());
        }

        @Override
        public String convertToDatabaseValue(Pinyin entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return gson.toJson(entityProperty);
        }
    }

}
