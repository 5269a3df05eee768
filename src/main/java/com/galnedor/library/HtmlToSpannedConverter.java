package com.galnedor.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Turns one HTML text into styled text for EnhancedHtml: line and paragraph breaks, bold, italic,
 * underline, strike-through, sizes, colours, sub- and superscript, links and pictures (from the
 * ImageGetter, laid out as the HtmlConfig says). Every other tag goes to the TagHandler; each span
 * made here passes the ElementHandler, which may replace it.
 */
class HtmlToSpannedConverter implements ContentHandler {

    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final Context context;
    private final String source;
    private final EnhancedHtml.ImageGetter imageGetter;
    private final EnhancedHtml.TagHandler tagHandler;
    private final HtmlConfig config;
    private final EnhancedHtml.ElementHandler elementHandler;
    private final XMLReader reader;
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    private final Deque<Open> open = new ArrayDeque<>();

    private static final class Open {
        final String tag;
        final int start;
        final Object[] spans;

        Open(String tag, int start, Object... spans) {
            this.tag = tag;
            this.start = start;
            this.spans = spans;
        }
    }

    /** index: the text's place among the caller's texts (all callers give 0; nothing depends on it). */
    HtmlToSpannedConverter(Context context, String source, EnhancedHtml.ImageGetter imageGetter,
            EnhancedHtml.TagHandler tagHandler, HtmlConfig config, EnhancedHtml.ElementHandler elementHandler,
            XMLReader reader, int index) {
        this.context = context;
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.config = config != null ? config : new HtmlConfig.a_2().a();
        this.elementHandler = elementHandler;
        this.reader = reader;
    }

    Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        for (ImageSpan image : out.getSpans(0, out.length(), ImageSpan.class)) {
            int start = out.getSpanStart(image);
            int end = out.getSpanEnd(image);
            out.removeSpan(image);
            out.setSpan(new PictureSpan(image.getDrawable(), config.inlineAlignment, 1f), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            case "br":
                out.append('\n');
                break;
            case "p":
            case "div":
            case "li":
                newParagraph();
                open.push(new Open(tag, out.length()));
                break;
            case "strong":
            case "b":
                open.push(new Open(tag, out.length(), new StyleSpan(Typeface.BOLD)));
                break;
            case "em":
            case "i":
            case "cite":
            case "dfn":
                open.push(new Open(tag, out.length(), new StyleSpan(Typeface.ITALIC)));
                break;
            case "u":
                open.push(new Open(tag, out.length(), new UnderlineSpan()));
                break;
            case "s":
            case "strike":
            case "del":
                open.push(new Open(tag, out.length(), new StrikethroughSpan()));
                break;
            case "big":
                open.push(new Open(tag, out.length(), new RelativeSizeSpan(1.25f)));
                break;
            case "small":
                open.push(new Open(tag, out.length(), new RelativeSizeSpan(0.8f)));
                break;
            case "sup":
                open.push(new Open(tag, out.length(), new SuperscriptSpan(), new RelativeSizeSpan(0.7f)));
                break;
            case "sub":
                open.push(new Open(tag, out.length(), new SubscriptSpan(), new RelativeSizeSpan(0.7f)));
                break;
            case "h1": case "h2": case "h3": case "h4": case "h5": case "h6":
                newParagraph();
                open.push(new Open(tag, out.length(), new StyleSpan(Typeface.BOLD),
                        new RelativeSizeSpan(HEADING_SIZES[tag.charAt(1) - '1'])));
                break;
            case "font":
            case "span":
                Integer color = color(attributes.getValue("", "color"), attributes.getValue("", "style"));
                open.push(new Open(tag, out.length(), color == null ? new Object[0]
                        : new Object[] {new ForegroundColorSpan(color)}));
                if ("span".equals(tag) && tagHandler != null) {
                    tagHandler.handleTag(true, tag, attributes, out, reader);
                }
                break;
            case "a":
                String href = attributes.getValue("", "href");
                open.push(new Open(tag, out.length(), href == null ? new Object[0]
                        : new Object[] {new EnhancedHtml.DefensiveURLSpan(href)}));
                break;
            case "img":
                image(attributes);
                break;
            case "html":
            case "body":
                break;
            default:
                if (tagHandler != null) {
                    tagHandler.handleTag(true, tag, attributes, out, reader);
                }
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            case "br":
            case "img":
            case "html":
            case "body":
                return;
            default:
                break;
        }
        Open last = null;
        for (Open o : open) {
            if (o.tag.equals(tag)) {
                last = o;
                break;
            }
        }
        if (last == null) {
            if (tagHandler != null) {
                tagHandler.handleTag(false, tag, null, out, reader);
            }
            return;
        }
        while (open.peek() != last) {
            close(open.pop());
        }
        close(open.pop());
        if ("span".equals(tag) && tagHandler != null) {
            tagHandler.handleTag(false, tag, null, out, reader);
        }
    }

    private void close(Open o) {
        int end = out.length();
        for (Object span : o.spans) {
            if (end > o.start) {
                out.setSpan(handled(o.tag, span), o.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (o.tag.equals("p") || o.tag.equals("div") || o.tag.equals("li") || o.tag.matches("h[1-6]")) {
            newParagraph();
        }
    }

    private Object handled(String tag, Object span) {
        if (elementHandler == null) {
            return span;
        }
        Object replaced = elementHandler.handleElement(tag, span);
        return replaced != null ? replaced : span;
    }

    private void newParagraph() {
        int len = out.length();
        if (len > 0 && out.charAt(len - 1) != '\n') {
            out.append('\n');
        }
    }

    private void image(Attributes attributes) {
        String src = attributes.getValue("", "src");
        Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src, attributes) : null;
        if (drawable == null) {
            return;
        }
        int start = out.length();
        out.append('\uFFFC');
        float scale = config.scaleType == HtmlConfig.ScaleType.CUSTOM ? config.scale : 1f;
        out.setSpan(handled("img", new PictureSpan(drawable, config.imgAlignment, scale)), start, out.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The colour of a color attribute ("#f00", "red") or of a style's "color:", or null. */
    private static Integer color(String attr, String style) {
        String value = attr;
        if (value == null && style != null) {
            for (String part : style.split(";")) {
                String[] kv = part.split(":", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("color")) {
                    value = kv[1].trim();
                }
            }
        }
        if (value == null) {
            return null;
        }
        if (value.matches("#[0-9a-fA-F]{3}")) {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
                int len = text.length();
                char prev = len > 0 ? text.charAt(len - 1)
                        : out.length() > 0 ? out.charAt(out.length() - 1) : '\n';
                if (prev != ' ' && prev != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
        out.append(text);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    /**
     * A picture in the text at its drawable's current bounds (a getter may size it after loading)
     * times the scale, on the baseline or centred on the line.
     */
    static final class PictureSpan extends ReplacementSpan {
        private final Drawable drawable;
        private final HtmlConfig.ImgAlignment alignment;
        private final float scale;

        PictureSpan(Drawable drawable, HtmlConfig.ImgAlignment alignment, float scale) {
            this.drawable = drawable;
            this.alignment = alignment;
            this.scale = scale;
        }

        Drawable getDrawable() {
            return drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect b = drawable.getBounds();
            int height = (int) (b.height() * scale);
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                if (alignment == HtmlConfig.ImgAlignment.VERTICAL_CENTER) {
                    int center = (pfm.descent + pfm.ascent) / 2;
                    fm.ascent = Math.min(pfm.ascent, center - height / 2);
                    fm.descent = Math.max(pfm.descent, center + height - height / 2);
                } else {
                    fm.ascent = Math.min(pfm.ascent, -height);
                    fm.descent = pfm.descent;
                }
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return (int) (b.width() * scale);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                Paint paint) {
            Rect b = drawable.getBounds();
            float height = b.height() * scale;
            float dy;
            if (alignment == HtmlConfig.ImgAlignment.VERTICAL_CENTER) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                dy = y + (pfm.descent + pfm.ascent) / 2f - height / 2f;
            } else {
                dy = y - height;
            }
            canvas.save();
            canvas.translate(x, dy);
            canvas.scale(scale, scale);
            canvas.translate(-b.left, -b.top);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
