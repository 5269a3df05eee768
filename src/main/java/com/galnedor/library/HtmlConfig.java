package com.galnedor.library;

/**
 * How EnhancedHtml lays out the pictures of a text: the scale type and factor of the pictures, the
 * vertical alignment of an <img> in its line (a) and of any other inline picture (b). Built with
 * HtmlConfig.a_2: a(ScaleType), a(float), a(ImgAlignment), b(ImgAlignment), then a().
 */
public class HtmlConfig {

    public enum ScaleType {
        /** Pictures keep the size their ImageGetter gives them. */
        ORIGINAL,
        /** Pictures are drawn at the given factor of that size. */
        CUSTOM
    }

    public enum ImgAlignment {
        /** On the text's baseline. */
        BASELINE,
        /** Centred on the line. */
        VERTICAL_CENTER
    }

    final ScaleType scaleType;
    final float scale;
    final ImgAlignment imgAlignment;
    final ImgAlignment inlineAlignment;

    private HtmlConfig(a_2 builder) {
        scaleType = builder.scaleType;
        scale = builder.scale;
        imgAlignment = builder.imgAlignment;
        inlineAlignment = builder.inlineAlignment;
    }

    /** The builder. */
    public static class a_2 {
        private ScaleType scaleType = ScaleType.ORIGINAL;
        private float scale = 1f;
        private ImgAlignment imgAlignment = ImgAlignment.BASELINE;
        private ImgAlignment inlineAlignment = ImgAlignment.BASELINE;

        public a_2 a(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public a_2 a(float scale) {
            this.scale = scale;
            return this;
        }

        /** Alignment of an <img>. */
        public a_2 a(ImgAlignment alignment) {
            this.imgAlignment = alignment;
            return this;
        }

        /** Alignment of the other inline pictures (those a tag handler puts in). */
        public a_2 b(ImgAlignment alignment) {
            this.inlineAlignment = alignment;
            return this;
        }

        public HtmlConfig a() {
            return new HtmlConfig(this);
        }
    }
}
