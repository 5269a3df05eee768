/*
 * Converts one question stem through EnhancedHtml.fromHtml with an image getter and a custom tag
 * handler. It then checks the plain text, the bold span, the order of custom-tag callbacks and the
 * placement of the image span. The image getter returns one known drawable, so assertSame can
 * prove that the span holds it.
 */
package com.galnedor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A question stem's HTML becomes styled text: paragraphs, bold runs, images, and the app's own tags. */
@RunWith(RobolectricTestRunner.class)
public class EnhancedHtmlTest {

    @Test
    public void stemHtmlBecomesStyledTextWithImagesAndCustomTags() {
        Application context = RuntimeEnvironment.getApplication();
        List<String> tags = new ArrayList<>();
        // A solid-colour drawable stands as the picture, so no file or network is needed.
        Drawable picture = new ColorDrawable(0xFF00FF00);
        // ImageSpan draws with the drawable's bounds, so it is given a size of 20 by 10.
        picture.setBounds(0, 0, 20, 10);

        // Flags 0, and a getter that returns the picture only for "a.png" and null for any other
        // source.
        Spanned text = EnhancedHtml.fromHtml(context,
                "<p>看图</p><p>填  <b>空</b><input value=\"4|four\"></p><img src=\"a.png\">",
                0,
                (source, attributes) -> "a.png".equals(source) ? picture : null,
                (opening, tag, attributes, output, reader) -> {
                    // Records "+" or "-" with each tag name, in call order.
                    tags.add((opening ? "+" : "-") + tag);
                    // On the opening tag, four underscores stand in the text where the input box
                    // was.
                    if (opening) output.append("____");
                },
                new HtmlConfig.Builder().setImgAlignment(HtmlConfig.ImgAlignment.VERTICAL_CENTER).build());

        // The first paragraph gives "看图\n\n" and the double space after 填 collapses to one. The
        // opening input tag appends "____", the closing paragraph adds "\n\n", and the image
        // becomes U+FFFC, the object replacement character.
        assertEquals("看图\n\n填 空____\n\n\uFFFC", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("空", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        // Only input reaches the handler, once opening and once closing; p, b and img are handled
        // without it.
        assertEquals(List.of("+input", "-input"), tags);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertSame(picture, images[0].getDrawable());
        // The image span starts on the final character, the U+FFFC of the trailing img.
        assertEquals(text.length() - 1, text.getSpanStart(images[0]));
    }
}
