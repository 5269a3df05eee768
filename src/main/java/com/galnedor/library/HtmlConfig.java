package com.galnedor.library;

/**
 * How {@link EnhancedHtml} places images: whether their bounds are scaled by a custom factor, and
 * how an image sits on its line of text. Built with {@link Builder}.
 */
public final class HtmlConfig {

    public enum ScaleType {
        /** Images keep the bounds the image getter gives them. */
        DEFAULT,
        /** An image without bounds gets its intrinsic size times the scale. */
        CUSTOM
    }

    public enum ImgAlignment {
        BOTTOM,
        BASELINE,
        VERTICAL_CENTER
    }

    final ScaleType scaleType;
    final float scale;
    final ImgAlignment imgAlignment;
    /** Alignment of LaTeX formula images (the formula renderer is not part of this build). */
    final ImgAlignment latexAlignment;

    private HtmlConfig(Builder builder) {
        scaleType = builder.scaleType;
        scale = builder.scale;
        imgAlignment = builder.imgAlignment;
        latexAlignment = builder.latexAlignment;
    }

    public static final class Builder {
        private ScaleType scaleType = ScaleType.DEFAULT;
        private float scale = 1f;
        private ImgAlignment imgAlignment = ImgAlignment.BOTTOM;
        private ImgAlignment latexAlignment = ImgAlignment.BOTTOM;

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setImgAlignment(ImgAlignment imgAlignment) {
            this.imgAlignment = imgAlignment;
            return this;
        }

        public Builder setLatexAlignment(ImgAlignment latexAlignment) {
            this.latexAlignment = latexAlignment;
            return this;
        }

        public HtmlConfig build() {
            return new HtmlConfig(this);
        }
    }
}
