// Stand-in for the AdMob native template's NativeTemplateStyle: the look of a TemplateView (its main background).
package ads;

import android.graphics.drawable.ColorDrawable;

public final class NativeAdStyle {
    private final ColorDrawable background;

    private NativeAdStyle(ColorDrawable background) {
        this.background = background;
    }

    public static final class Builder {
        private ColorDrawable background;

        public Builder withBackground(ColorDrawable background) {
            this.background = background;
            return this;
        }

        public NativeAdStyle build() {
            return new NativeAdStyle(background);
        }
    }
}
