/*
 * Applies color and size spans for one custom tag name, matched case-insensitively, while Html
 * parses markup. At each opening or closing of that tag, it copies the parser's current attributes
 * into a map through reflection. On opening it records the output length; on closing it spans the
 * text appended since then with a ForegroundColorSpan and an AbsoluteSizeSpan. Only one start
 * offset is kept, so one open tag is tracked at a time.
 */
package com.belvatia.activity.widget.richtext;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class RichTextTagHandler implements Html.TagHandler {


    private int startIndex = 0;
    private int endIndex = 0;

    /**
     * Filled by readAttributes and read by applySpans. A later tag's attribute overwrites an
     * earlier entry with the same name.
     */
    final HashMap<String, String> attributes = new HashMap<>();

    private String tagName;

    public RichTextTagHandler(String tagName){
        this.tagName = tagName;
    }

    //处理标签
    public void applySpans(String tag, final Editable output,
                           final XMLReader xmlReader) {

        endIndex = output.length();

        String color = attributes.get("color");

        String size = attributes.get("size");
        // A value such as 16px splits to 16, and a bare 16 passes through unchanged;
        // AbsoluteSizeSpan then takes the number as pixels.
        String textSize = size == null ? null : size.split("px")[0];

        if (!TextUtils.isEmpty(color) ) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized color string,
            // and nothing here catches it.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //处理尺寸字体
        if(!TextUtils.isEmpty(textSize)){
            // A size that is not a whole number, such as 16.5px, makes Integer.parseInt throw
            // NumberFormatException.
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(textSize)),startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 记录标签的开始位置下标
     */
    public void recordStart(String tag, final Editable output,
                            final XMLReader xmlReader) {
        startIndex = output.length();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        //判断是否为自定义标签
        if(tag.equalsIgnoreCase(tagName)){
            readAttributes(xmlReader);
            if (opening) {
                //开始标签
                recordStart(tag, output, xmlReader);
            } else {
                //结束标签
                applySpans(tag, output, xmlReader);
            }
        }
    }



    /**
     * 读取属性
     */
    private void readAttributes(final XMLReader xmlReader) {
        // Reads private fields of the parser's implementation classes by name. If any lookup or
        // cast fails, the exception is printed and the map keeps its earlier contents.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // Each attribute takes five slots: name at +1, value at +4.
            for (int i = 0; i < len; i++){
                // Example: for the second attribute (i = 1), the name is read from data[6] and the
                // value from data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
