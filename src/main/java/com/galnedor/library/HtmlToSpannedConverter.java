/*
 * Converts an HTML string into styled text by acting as the SAX content handler for the given
 * reader, filling one shared builder in document order. An opening tag either appends line breaks
 * or leaves a zero-length mark at the current end of the text. The matching closing tag finds the
 * newest mark of that kind, removes it and lays the real span from the mark's start to the current
 * end. Every span goes through setSpan, so the element handler sees each non-empty one. Whitespace
 * in text runs is collapsed while appending, and tags it does not know go to the tag handler in
 * the same order.
 */
package com.galnedor.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns one HTML string into styled text, as {@link EnhancedHtml#fromHtml} asks: block tags break
 * lines (a paragraph leaves a blank line), inline tags become spans, an img becomes the drawable
 * of the image getter placed as the config says, and every other tag goes to the tag handler.
 * Each span the converter makes passes through the element handler, which may replace or drop it.
 */
final class HtmlToSpannedConverter implements ContentHandler {

    /**
     * Indexed by the heading digit minus '1', so h1 scales text by 1.5 and h6 by 1 (size
     * unchanged, but the heading is still made bold).
     */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
    /**
     * Matches a color declaration only at the start of the style or right after a semicolon, so
     * "font-size:12px; color: #f00" yields "#f00" after trimming, while "background-color: red"
     * does not match.
     */
    private static final Pattern STYLE_COLOR = Pattern.compile("(?:^|;)\\s*color\\s*:\\s*([^;]+)");

    private final String source;
    private final XMLReader reader;
    /**
     * The one builder every callback appends to; convert returns this same object.
     */
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    private final EnhancedHtml.ImageGetter imageGetter;
    private final EnhancedHtml.TagHandler tagHandler;
    /**
     * May be null, in which case each span is set as built.
     */
    private final EnhancedHtml.ElementHandler elementHandler;
    /**
     * May be null; images then keep their intrinsic size and are aligned to the bottom.
     */
    private final HtmlConfig config;
    /** 0: paragraphs are set apart by a blank line; other values: by a single line break. */
    private final int flags;

    HtmlToSpannedConverter(Context context, String source, EnhancedHtml.ImageGetter imageGetter,
                           EnhancedHtml.TagHandler tagHandler, HtmlConfig config,
                           EnhancedHtml.ElementHandler elementHandler, XMLReader reader, int flags) {
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.config = config;
        this.elementHandler = elementHandler;
        this.reader = reader;
        this.flags = flags;
    }

    /**
     * Parses synchronously: every callback below runs inside reader.parse before this returns.
     * Parse and read errors are rethrown unchecked.
     */
    Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    // Marks left at the start of an element until its end tag.
    private static final class Bold { }
    private static final class Italic { }
    private static final class Underline { }
    private static final class Strike { }
    private static final class Big { }
    private static final class Small { }
    private static final class Sub { }
    private static final class Super { }
    private static final class Monospace { }

    /**
     * Carries the attributes to the end tag, where the color and face become spans. For a span tag
     * the color comes from the style attribute and the face is always null.
     */
    private static final class Font {
        final String color;
        final String face;

        Font(String color, String face) {
            this.color = color;
            this.face = face;
        }
    }

    /**
     * The url is null when the a tag has no href; the link is then dropped at the end tag.
     */
    private static final class Href {
        final String url;

        Href(String url) {
            this.url = url;
        }
    }

    private static final class Heading {
        final int level;

        Heading(int level) {
            this.level = level;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Lowercasing with Locale.ROOT makes "B" and "b" share a case, and keeps locale rules such
        // as the Turkish dotless i from changing tag names.
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            // A br produces its line break at the end tag; html, head and body add nothing.
            case "br":
            case "html":
            case "head":
            case "body":
                break;
            // A paragraph makes the same break before and after itself, so its text sits apart
            // from what surrounds it.
            case "p":
                blockBreak(paragraphLines());
                break;
            // These blocks only start on a new line; lists get no bullets or numbers.
            case "div":
            case "li":
            case "ul":
            case "ol":
            case "blockquote":
                blockBreak(1);
                break;
            case "strong":
            case "b":
                mark(new Bold());
                break;
            case "em":
            case "i":
            case "cite":
            case "dfn":
                mark(new Italic());
                break;
            case "u":
            case "ins":
                mark(new Underline());
                break;
            case "del":
            case "s":
            case "strike":
                mark(new Strike());
                break;
            case "big":
                mark(new Big());
                break;
            case "small":
                mark(new Small());
                break;
            case "sub":
                mark(new Sub());
                break;
            case "sup":
                mark(new Super());
                break;
            case "tt":
            case "code":
                mark(new Monospace());
                break;
            case "font":
                mark(new Font(attributes.getValue("", "color"), attributes.getValue("", "face")));
                break;
            case "span":
                // Only the color from the style attribute is kept; other declarations are ignored.
                mark(new Font(styleColor(attributes.getValue("", "style")), null));
                break;
            case "a":
                mark(new Href(attributes.getValue("", "href")));
                break;
            case "img":
                // The image is inserted at the opening tag; its end tag does nothing.
                image(tag, attributes);
                break;
            default:
                // Only two-character names h1 to h6 are headings; "hr" or "h7" fall through to the
                // tag handler.
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    blockBreak(paragraphLines());
                    mark(new Heading(tag.charAt(1) - '1'));
                } else if (tagHandler != null) {
                    // Without a tag handler the tag itself is ignored, but its text is still
                    // appended by characters.
                    tagHandler.handleTag(true, tag, attributes, out, reader);
                }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.ROOT);
        switch (tag) {
            case "br":
                // Appends unconditionally, unlike blockBreak, so two br tags in a row give two
                // line breaks.
                out.append('\n');
                break;
            case "html":
            case "head":
            case "body":
            case "img":
                break;
            case "p":
                blockBreak(paragraphLines());
                break;
            case "div":
            case "li":
            case "ul":
            case "ol":
            case "blockquote":
                blockBreak(1);
                break;
            case "strong":
            case "b":
                // Pairs with the newest Bold mark; a stray end tag with no open mark adds nothing.
                end(tag, Bold.class, new StyleSpan(Typeface.BOLD));
                break;
            case "em":
            case "i":
            case "cite":
            case "dfn":
                end(tag, Italic.class, new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
            case "ins":
                end(tag, Underline.class, new UnderlineSpan());
                break;
            case "del":
            case "s":
            case "strike":
                end(tag, Strike.class, new StrikethroughSpan());
                break;
            case "big":
                end(tag, Big.class, new RelativeSizeSpan(1.25f));
                break;
            case "small":
                end(tag, Small.class, new RelativeSizeSpan(0.8f));
                break;
            case "sub":
                end(tag, Sub.class, new SubscriptSpan());
                break;
            case "sup":
                end(tag, Super.class, new SuperscriptSpan());
                break;
            case "tt":
            case "code":
                end(tag, Monospace.class, new TypefaceSpan("monospace"));
                break;
            case "font":
            case "span": {
                // The mark is read before end removes it, because its start is needed again for
                // the face span.
                Font font = last(Font.class);
                if (font != null) {
                    int start = out.getSpanStart(font);
                    Integer color = parseColor(font.color);
                    // An unreadable or missing color still closes the mark, just without a color
                    // span.
                    end(tag, Font.class, color != null ? new ForegroundColorSpan(color) : null);
                    // Laid over the same range as the color; setSpan skips it when the element
                    // enclosed no text.
                    if (font.face != null) setSpan(tag, new TypefaceSpan(font.face), start, out.length());
                }
                break;
            }
            case "a": {
                Href href = last(Href.class);
                // A link span is made only when the a tag carried an href.
                end(tag, Href.class, href != null && href.url != null ? new EnhancedHtml.DefensiveURLSpan(href.url) : null);
                break;
            }
            default:
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    Heading heading = last(Heading.class);
                    // The start is taken before end removes the mark; with no open mark it equals
                    // the current length, so the bold span is empty and skipped.
                    int start = heading == null ? out.length() : out.getSpanStart(heading);
                    // The size comes from the end tag's digit: "</h3>" gives index 2 and 1.3. A
                    // mismatched <h2>…</h3> takes the h3 size over the newest Heading mark.
                    end(tag, Heading.class, new RelativeSizeSpan(HEADING_SIZES[tag.charAt(1) - '1']));
                    setSpan(tag, new StyleSpan(Typeface.BOLD), start, out.length());
                    blockBreak(paragraphLines());
                } else if (tagHandler != null) {
                    // Closing tags get no attributes.
                    tagHandler.handleTag(false, tag, null, out, reader);
                }
        }
    }

    /** Text between tags: runs of spaces and line breaks become one space, none after a line break. */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            // Space, newline, carriage return and tab count as whitespace. The previous character
            // is the last one already kept from this run, otherwise the last character of the
            // text, otherwise a newline at the very start, so leading whitespace is dropped. After
            // "x", the run "  a \n b" adds " a b".
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                char pred;
                int len = sb.length();
                if (len == 0) {
                    len = out.length();
                    pred = len == 0 ? '\n' : out.charAt(len - 1);
                } else {
                    pred = sb.charAt(len - 1);
                }
                if (pred != ' ' && pred != '\n') sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        out.append(sb);
    }

    /**
     * Flags of 0 give a blank line between paragraphs (two breaks); any other value gives one
     * break.
     */
    private int paragraphLines() {
        return flags == 0 ? 2 : 1;
    }

    /** Ends the text so far with at least the given number of line breaks (none at the very start). */
    private void blockBreak(int lines) {
        int len = out.length();
        if (len == 0) return;
        int trailing = 0;
        while (trailing < lines && trailing < len && out.charAt(len - 1 - trailing) == '\n') trailing++;
        for (int i = trailing; i < lines; i++) out.append('\n');
    }

    private void image(String tag, Attributes attributes) {
        // Without an image getter, or when it returns null, the image leaves nothing in the text.
        if (imageGetter == null) return;
        Drawable drawable = imageGetter.getDrawable(attributes.getValue("", "src"), attributes);
        if (drawable == null) return;
        Rect bounds = drawable.getBounds();
        // Bounds are set only when the getter left them empty and the intrinsic size is known; a
        // drawable already sized keeps its bounds.
        if (bounds.isEmpty() && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // With CUSTOM scaling, a 100x40 image at scale 1.5 becomes 150x60; fractions are cut
            // off by the int cast.
            float scale = config != null && config.scaleType == HtmlConfig.ScaleType.CUSTOM ? config.scale : 1f;
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
        }
        HtmlConfig.ImgAlignment alignment = config == null ? HtmlConfig.ImgAlignment.BOTTOM : config.imgAlignment;
        Object span;
        // VERTICAL_CENTER uses the centred span, BASELINE aligns to the baseline, and every other
        // value aligns to the bottom.
        if (alignment == HtmlConfig.ImgAlignment.VERTICAL_CENTER) {
            span = new CenteredImageSpan(drawable);
        } else {
            span = new ImageSpan(drawable, alignment == HtmlConfig.ImgAlignment.BASELINE
                    ? DynamicDrawableSpan.ALIGN_BASELINE : DynamicDrawableSpan.ALIGN_BOTTOM);
        }
        int start = out.length();
        // The object replacement character is the one character the image span covers. If the
        // element handler drops the span, the character stays in the text without an image.
        out.append('\uFFFC');
        setSpan(tag, span, start, out.length());
    }

    private void mark(Object mark) {
        int len = out.length();
        // A zero-length SPAN_MARK_MARK span stays at its offset while text is appended after it,
        // so its start still marks where the element began.
        out.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private <T> T last(Class<T> kind) {
        // The last entry of the array is taken as the most recently opened element of that kind,
        // so nested tags of one kind close innermost first.
        T[] marks = out.getSpans(0, out.length(), kind);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    private void end(String tag, Class<?> kind, Object span) {
        Object mark = last(kind);
        if (mark == null) return;
        int start = out.getSpanStart(mark);
        // The mark is removed even when no span replaces it, so one end tag closes exactly one
        // mark.
        out.removeSpan(mark);
        if (span != null) setSpan(tag, span, start, out.length());
    }

    private void setSpan(String tag, Object span, int start, int end) {
        // Empty ranges are skipped, so the element handler is never asked about an element that
        // enclosed no text.
        if (start == end) return;
        // The element handler may return a replacement span, or null to drop it.
        if (elementHandler != null) span = elementHandler.handleElement(tag, span);
        // Exclusive on both ends, so text appended later does not extend the span.
        if (span != null) out.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String styleColor(String style) {
        if (style == null) return null;
        Matcher matcher = STYLE_COLOR.matcher(style);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static Integer parseColor(String color) {
        if (color == null) return null;
        String value = color.trim();
        try {
            if (value.startsWith("rgb")) {
                // Takes the text between the first '(' and the first ')' and splits it on commas:
                // "rgb(255, 0, 0)" gives red. An "rgba(…)" value also starts with "rgb", so only
                // its first three numbers are used.
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            if (value.startsWith("#") && value.length() == 4) {
                // Short hex is doubled per digit: "#f0a" becomes "#ff00aa".
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An image drawn centred on its line instead of on the baseline. */
    private static final class CenteredImageSpan extends ImageSpan {
        CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.descent - pfm.ascent;
                int center = pfm.ascent + fontHeight / 2;
                fm.ascent = Math.min(pfm.ascent, center - rect.height() / 2);
                fm.descent = Math.max(pfm.descent, center + rect.height() / 2);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            // Saving and restoring keeps the translation from affecting later drawing on the
            // canvas.
            canvas.save();
            // Centres the drawable in the line's top to bottom range: top 0, bottom 40 and a
            // 20-high image give an offset of 10.
            int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The remaining callbacks do nothing, so ignorable whitespace, processing instructions and
     * skipped entities leave no trace in the text.
     */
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
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }
}
