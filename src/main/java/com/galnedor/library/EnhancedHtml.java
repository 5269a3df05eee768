/*
 * Turns an HTML string into a styled Spanned by parsing it with a TagSoup Parser set to a shared
 * HTMLSchema. It then passes that parser, the caller's callbacks and the flags to
 * HtmlToSpannedConverter. Callers plug in image loading, custom tags and per-element handling
 * through the three nested interfaces. DefensiveURLSpan keeps a link click from throwing when no
 * activity can open the URL, and reports each click to an analytics helper.
 */
package com.galnedor.library;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class EnhancedHtml {
    public  static interface ImageGetter {
        public Drawable getDrawable(String source, Attributes attributes);
    }

    public  static interface TagHandler {
        void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader xmlReader);
    }

    public  static interface ElementHandler {
        Object handleElement(String tag, Object value);
    }

    @SuppressLint({"ParcelCreator"})
    public static class DefensiveURLSpan extends URLSpan {
        public DefensiveURLSpan(String url) {
            super(url);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            try {
                super.onClick(view);
            } catch (ActivityNotFoundException unused) {
                // no activity can open the link; ignore the click
            }
            // Runs whether or not the link opened, so every click is tracked.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    // Shared HTML schema, created once on first use
    private static class SchemaHolder {
        /**
         * Holder-class initialization is lazy and thread-safe under JVM class loading, so one
         * schema is built and then reused by every parse.
         */
        private static final HTMLSchema schema;

        static {
            schema = new HTMLSchema();
        }
    }

    public static Spanned fromHtml(@NonNull Context context, @NonNull String htmlString, int flags, @Nullable ImageGetter imageGetter, @Nullable TagHandler tagHandler, @Nullable HtmlConfig htmlConfig) {
        // Same as the full overload, with no ElementHandler.
        return fromHtml(context, htmlString, flags, imageGetter, tagHandler, htmlConfig, null);
    }

   public static Spanned fromHtml(@NonNull Context context, @NonNull String htmlString, int flags, @Nullable ImageGetter imageGetter, @Nullable TagHandler tagHandler, @Nullable HtmlConfig htmlConfig, @Nullable ElementHandler elementHandler) {
        Parser xmlReader;
        // A null string yields null instead of failing, despite the @NonNull marking.
        if (htmlString == null) {
            return null;
        }
        // Each call gets a fresh parser, and only the schema is shared between calls.
        Parser parser = new Parser();
        try {
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema);
            xmlReader = parser;
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            // An unsupported schema property cannot be recovered from here, so it surfaces as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
        return new HtmlToSpannedConverter(context, htmlString, imageGetter, tagHandler, htmlConfig, elementHandler, xmlReader, flags).convert();
    }
}
