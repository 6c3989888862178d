/*
 * Stand-in for the Wear support library's ComplicationData (not served): a complication's type,
 * icon, small image with its style, and short text.
 */
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public class ComplicationData {

    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;

    public static final int IMAGE_STYLE_PHOTO = 1;
    public static final int IMAGE_STYLE_ICON = 2;

    private final int type;
    private Icon icon;
    private Icon smallImage;
    private int imageStyle = IMAGE_STYLE_PHOTO;
    private CharSequence shortText;

    private ComplicationData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getSmallImage() {
        return smallImage;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public CharSequence getShortText() {
        return shortText;
    }

    /** Host: a provider builds the data. */
    public static class Builder {
        private final ComplicationData data;

        public Builder(int type) {
            data = new ComplicationData(type);
        }

        public Builder setIcon(Icon icon) {
            data.icon = icon;
            return this;
        }

        public Builder setSmallImage(Icon smallImage) {
            data.smallImage = smallImage;
            return this;
        }

        public Builder setImageStyle(int imageStyle) {
            data.imageStyle = imageStyle;
            return this;
        }

        public Builder setShortText(CharSequence shortText) {
            data.shortText = shortText;
            return this;
        }

        /**
         * build hands back the builder's own object without checking the fields the type needs, so
         * later setter calls change data already built, whereas the library makes a new object and
         * throws when a required field is missing.
         */
        public ComplicationData build() {
            return data;
        }
    }
}
