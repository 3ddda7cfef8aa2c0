// Stand-in for the outside font library "fontkit" (no registry serves it): called members only.
package fontkit;

/**
 * What FontInterceptor applies: the font attribute id, whether the default font is kept when no
 * path is given, and the provider of font paths.
 */
public final class FontConfig {
    final int layoutId;
    final boolean fallbackEnabled;
    final FontProvider fontProvider;

    private FontConfig(Builder builder) {
        layoutId = builder.layoutId;
        fallbackEnabled = builder.fallbackEnabled;
        fontProvider = builder.fontProvider;
    }

    public static final class Builder {
        private int layoutId;
        private boolean fallbackEnabled = true;
        private FontProvider fontProvider;

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setFallbackEnabled(boolean fallbackEnabled) {
            this.fallbackEnabled = fallbackEnabled;
            return this;
        }

        public Builder setFontProvider(FontProvider fontProvider) {
            this.fontProvider = fontProvider;
            return this;
        }

        public FontConfig build() {
            return new FontConfig(this);
        }
    }
}
