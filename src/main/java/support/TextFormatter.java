package support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lb.library.AppHolder;
import com.prisario.appwall.GiftEntity;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import compat.DrawableUtils;

/**
 * Text and cache-file helpers for the gift screens.
 */
public final class TextFormatter {

    /**
     * Disk cache file of an image url: the url's MD5 under the app's cache dir.
     */
    public static String getCachePath(String url) {
        File dir = new File(AppHolder.getInstance().getContext().getCacheDir(), "gift_images");
        // The mkdirs result is ignored; it is also false when the directory already exists.
        dir.mkdirs();
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x zero-pads the positive BigInteger to 32 hex digits, so every name has a fixed
            // length, even when the hash starts with zero bytes.
            return new File(dir, String.format("%032x", new BigInteger(1, hash))).getAbsolutePath();
        } catch (Exception e) {
            // If the MD5 step throws, the name falls back to the url's String.hashCode in hex,
            // which is at most 8 digits.
            return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
        }
    }

    /**
     * [0] = primary tag (new gift), [1] = secondary tag (hot gift).
     */
    public static boolean[] getTagStates(GiftEntity gift) {
        return new boolean[]{gift.isNew(), gift.isHot()};
    }

    /**
     * Description text as simple HTML; line breaks are kept.
     */
    public static CharSequence format(Context context, String text) {
        if (text == null) {
            return "";
        }
        // Newlines become <br> before parsing, because HTML would collapse them into spaces.
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The formatted text led by the given icon, sized to the text line.
     */
    public static CharSequence formatWithIcon(Context context, String text, int iconRes) {
        // The icon span replaces the first of the two spaces, and the second space keeps a gap
        // before the text.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ").append(format(context, text));
        Drawable icon = DrawableUtils.getDrawable(context, iconRes);
        if (icon != null) {
            // This is 14sp in pixels, so the icon follows the font scale; e.g. scaledDensity 3
            // gives 42 px.
            int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 14);
            icon.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
