/*
 * Turns an XML speech-evaluation result into a RecPaperResult by walking pull-parser events. A
 * rec_paper start tag creates the result. A read_chapter or read_word tag then marks it as a
 * chapter or a single word. Word tags either set the total score or append per-word scores. The
 * closing rec_paper tag returns the result, and tags before rec_paper are ignored because the
 * result is still null.
 */
package com.belvatia.activity.widget.voicewave.evaluation;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecPaperParser {

    private float getFloatAttribute(XmlPullParser parser, String attName) {
        String value = parser.getAttributeValue(null, attName);
        if (value == null)
            return 0.0f;
        else
            return Float.parseFloat(value);
    }

    private String getStringAttribute(XmlPullParser parser, String attName) {
        return parser.getAttributeValue(null, attName);
    }

    /**
     * Case-sensitive: only the exact string "true" counts, so "TRUE" or "1" read as false.
     */
    private boolean getBooleanAttribute(XmlPullParser parser, String attName) {
        String value = parser.getAttributeValue(null, attName);
        if (value == null)
            return false;
        else
            return value.equals("true");
    }

    /**
     * Returns null for null or empty input, on any XML or IO error, or when the document ends
     * without a closing rec_paper tag.
     */
    public RecPaperResult parse(String xml) {
        if (TextUtils.isEmpty(xml)) return null;
        RecPaperResult ret = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            int eventType;
            eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("rec_paper".equals(parser.getName())) {
                            ret = new RecPaperResult();
                        } else if ("read_chapter".equals(parser.getName())) {
                            if (ret != null) {
                                ret.isChapter = true;
                                // Each read_chapter, read_word and word tag overwrites rejected,
                                // so the returned value comes from the last such tag in document
                                // order.
                                if (getBooleanAttribute(parser, "is_rejected"))
                                    ret.rejected = 1;
                                else
                                    ret.rejected = 0;
                                // Scores are scaled by 20 and truncated toward zero: a total_score
                                // of 4.37 becomes 87.4 and then 87.
                                ret.totalScore = (int) (getFloatAttribute(parser, "total_score") * 20);
                            }
                        } else if ("read_word".equals(parser.getName())) {
                            if (ret != null) {
                                ret.isChapter = false;
                                if (getBooleanAttribute(parser, "is_rejected"))
                                    ret.rejected = 1;
                                else
                                    ret.rejected = 0;
                            }
                        } else if ("word".equals(parser.getName())) {
                            if (ret != null) {
                                if (getBooleanAttribute(parser, "is_rejected"))
                                    ret.rejected = 1;
                                else
                                    ret.rejected = 0;

                                // A single word's score is the total; in a chapter each scored word is collected
                                if (!ret.isChapter) {
                                    // isChapter comes from the read_chapter or read_word tag seen
                                    // before this word. A word with neither before it lands here,
                                    // since the flag defaults to false.
                                    ret.totalScore = (int) (getFloatAttribute(parser, "total_score") * 20);
                                } else {
                                    // Only words that carry a total_score are collected, and
                                    // content stays null if that attribute is absent.
                                    if (parser.getAttributeValue(null, "total_score") != null) {
                                        String content = getStringAttribute(parser, "content");
                                        int score = (int) (getFloatAttribute(parser, "total_score") * 20);
                                        ret.addWord(new WordScore(content, score));
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("rec_paper".equals(parser.getName())) {
                            // Returning at the first closing rec_paper stops parsing, so nothing
                            // after it is read.
                            return ret;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
