// Stand-in for the iFlytek ISE demo's XML result parser (com.iflytek.ise.result.xml): reads the
// engine's evaluation XML (xml_result, the category element, rec_paper, sentence, word) into a Result.
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlResultParser {

    /** Null for empty or unreadable XML, or XML without a rec_paper element. */
    public Result parse(String xml) {
        if (xml == null || xml.isEmpty()) return null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Result result = null;
            boolean inPaper = false;
            Sentence sentence = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "rec_paper".equals(parser.getName())) {
                    return result;
                }
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("rec_paper".equals(name)) {
                    inPaper = true;
                } else if (name.startsWith("read_") && !inPaper && result == null) {
                    result = new Result();
                    result.category = name;
                    result.language = parser.getAttributeValue(null, "lan");
                } else if (name.startsWith("read_") && inPaper && result != null) {
                    result.content = parser.getAttributeValue(null, "content");
                    result.total_score = floatAttr(parser, "total_score");
                    result.is_rejected = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                } else if ("sentence".equals(name) && inPaper && result != null) {
                    sentence = new Sentence();
                    sentence.content = parser.getAttributeValue(null, "content");
                    sentence.total_score = floatAttr(parser, "total_score");
                    sentence.beg_pos = (int) floatAttr(parser, "beg_pos");
                    sentence.end_pos = (int) floatAttr(parser, "end_pos");
                    result.sentences.add(sentence);
                } else if ("word".equals(name) && inPaper && result != null) {
                    if (sentence == null) {
                        sentence = new Sentence();
                        result.sentences.add(sentence);
                    }
                    Word word = new Word();
                    word.index = (int) floatAttr(parser, "index");
                    word.content = parser.getAttributeValue(null, "content");
                    word.total_score = floatAttr(parser, "total_score");
                    word.beg_pos = (int) floatAttr(parser, "beg_pos");
                    word.end_pos = (int) floatAttr(parser, "end_pos");
                    sentence.words.add(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static float floatAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty()) return 0f;
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
