/*
 * Carries one dictation result through a Parcel: whether the word was written correctly, a
 * per-character correctness array and the word record itself.
 */
package com.belvatia.ui.activity.dictation.DictationBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvatia.model.litepal.DictationWordLitepal;

public class DictationWorkBean implements Parcelable {

    //是否被听写正确
    public boolean isRight;

    //每个汉字是否正确
    public boolean[] isRightArray;

    public DictationWordLitepal wordPack;

    public DictationWorkBean(boolean isRight, boolean[] isRightArray, DictationWordLitepal wordPack) {
        this.isRight = isRight;
        this.isRightArray = isRightArray;
        this.wordPack = wordPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel layout, read back in the same order by the private constructor: flag as int,
        // array length, the array only when non-empty, then the word record.
        dest.writeInt(isRight ? 1 : 0);

        // Null and empty arrays are both written as length 0 with no array after it, so either
        // comes back as null.
        if (isRightArray == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(isRightArray.length);
        }
        if (isRightArray != null && isRightArray.length > 0)
            dest.writeBooleanArray(isRightArray);

        dest.writeParcelable(wordPack, flags);
    }

    public static final Parcelable.Creator<DictationWorkBean> CREATOR
            = new Parcelable.Creator<DictationWorkBean>() {
        public DictationWorkBean createFromParcel(Parcel in) {
            return new DictationWorkBean(in);
        }

        public DictationWorkBean[] newArray(int size) {
            return new DictationWorkBean[size];
        }
    };

    private DictationWorkBean(Parcel in) {

        this.isRight = in.readInt() == 1;

        // The written length sizes the target array because readBooleanArray fills an existing
        // array; a length of 3 yields a three-element array.
        int length = in.readInt();

        isRightArray = null;

        if (length > 0) {
            isRightArray = new boolean[length];
            in.readBooleanArray(isRightArray);
        }

        // Uses the record class's loader so the nested Parcelable can be instantiated.
        wordPack = in.readParcelable(DictationWordLitepal.class.getClassLoader());
    }
}
