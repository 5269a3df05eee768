package com.galnedor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/** A question stem in HTML becomes styled text; pictures come from the getter, other tags go to the handler. */
@RunWith(RobolectricTestRunner.class)
public class EnhancedHtmlTest {

    @Test
    public void stylesTextPlacesPicturesAndHandsOnItsOwnTags() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> asked = new ArrayList<>();
        EnhancedHtml.ImageGetter getter = new EnhancedHtml.ImageGetter() {
            @Override
            public Drawable getDrawable(String source, Attributes attributes) {
                asked.add(source);
                ColorDrawable d = new ColorDrawable(0xff00ff00);
                d.setBounds(0, 0, 20, 10);
                return d;
            }
        };
        final List<String> tags = new ArrayList<>();
        EnhancedHtml.TagHandler handler = new EnhancedHtml.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader reader) {
                if (opening && tag.equals("input")) {
                    output.append(attributes.getValue("", "value"));
                }
                tags.add((opening ? "+" : "-") + tag);
            }
        };
        HtmlConfig config = new HtmlConfig.Builder().setScaleType(HtmlConfig.ScaleType.CUSTOM).setScale(2f)
                .setImgAlignment(HtmlConfig.ImgAlignment.VERTICAL_CENTER).build();

        Spanned text = EnhancedHtml.fromHtml(context,
                "<b>3</b> + <font color=\"#ff0000\">4</font> = <input value=\"7\"/><br>看图<img src=\"http://x/a.png\">",
                0, getter, handler, config);

        assertEquals("3 + 4 = 7\n看图\uFFFC", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("3", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xffff0000, red.getForegroundColor());
        assertEquals("[http://x/a.png]", asked.toString());
        ReplacementSpan picture = text.getSpans(0, text.length(), ReplacementSpan.class)[0];
        assertEquals(20, picture.getSize(new android.graphics.Paint(), text, 0, 1, null));
        assertTrue(tags.contains("+input"));
    }
}
