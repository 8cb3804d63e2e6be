/*
 * Reads an EditText's current text as a String, trimmed on request.
 */
package app.util;

import android.widget.EditText;

public abstract class InputUtils {

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }
}
