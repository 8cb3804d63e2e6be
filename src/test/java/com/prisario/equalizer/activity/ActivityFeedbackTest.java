/*
 * Drives ActivityFeedback: the submit button's length rule, picking an image through a content
 * provider, building the mail chooser, and showing thanks when it returns. Image handling and mail
 * assembly finish on the main looper after work elsewhere, so waitFor polls while idling the
 * looper. Taps on throttled buttons go through ActivityFaqTest.nextTap. The last test picks an
 * image whose provider names a private app file and checks that a copy is attached instead.
 */
package com.prisario.equalizer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.common.FeedbackManager;
import app.equalizer.AppConfig;
import app.equalizer.res.R;
import v4.FeedbackDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    /** Idles the main looper until the worker-thread steps have posted their results. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 2000 rounds of 10 ms allows about twenty seconds before the final assert fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** FileProvider keeps the folders of the first test that asked it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() {
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void fourCharactersCannotBeSent() {
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText edit = activity.findViewById(R.id.feedbackEdit);
        TextView submit = activity.findViewById(R.id.feedbackSubmit);

        // The text has eight characters, six once trimmed and four without spaces, and the button
        // stays disabled. So only the four non-space characters count toward the minimum.
        edit.setText(" ab c d ");
        assertFalse(submit.isEnabled());
        // Five letters enable the button.
        edit.setText("abcde");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void textCategoriesAndAnImageAreMailedAndTheReturnShowsThanks() throws Exception {
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ViewGroup tags = activity.findViewById(R.id.feedbackTags);
        // Selects the first and third category tags; the body later lists them in that order.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();

        ActivityFaqTest.nextTap();
        activity.findViewById(R.id.feedbackAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/picker/0/shot.png");
        // Registering the stream lets the activity read the picked uri through the shadow
        // resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Answers the picker as a real one would, with the picked uri as the result data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        RecyclerView images = activity.findViewById(R.id.feedbackImageList);
        // With one image picked, the list reaches two items.
        waitFor(() -> images.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.feedbackEdit)).setText("The boost stops after a minute");
        ActivityFaqTest.nextTap();
        activity.findViewById(R.id.feedbackSubmit).performClick();
        // The chooser is started from posted work, so the test polls until it has been recorded.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser is started with request code 12310, and the mail intent rides inside it as
        // EXTRA_INTENT.
        assertEquals(12310, chooser.requestCode);
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{AppConfig.getFeedbackEmail()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name) + " Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("The boost stops after a minute\n"));
        // The system info names the package and version 2.1.3.
        assertTrue(body, body.contains("System info(package " + activity.getPackageName() + ", version 2.1.3"));
        String categories = ((TextView) tags.getChildAt(0)).getText() + "," + ((TextView) tags.getChildAt(2)).getText();
        // The body ends with the tag texts in tap order, joined by a comma with no space.
        assertTrue(body, body.endsWith("Category : " + categories));
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One stream for the one picked image. It is served under the app's own provider
        // authority, not the picker's uri.
        assertEquals(1, streams.size());
        assertEquals(activity.getString(R.string.feedbackAuthority), streams.get(0).getAuthority());

        // A RESULT_OK from the chooser leads to a FeedbackDialogFragment.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedbackDialogFragment).findFirst().orElse(null));
    }

    @Test
    public void aPickedImageWhoseSenderNamesAPrivateFileIsAttachedAsACopy() throws Exception {
        ActivityFeedback activity = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A path inside the app's private files directory.
        String secret = new File(activity.getFilesDir(), "notes.db").getPath();
        // This provider answers any query with one row whose _data column holds that private path.
        ShadowContentResolver.registerProviderInternal("sender", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
                cursor.addRow(new Object[]{secret});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        Uri picked = Uri.parse("content://sender/shot.png");
        // The picked uri itself streams three plain bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        ActivityFaqTest.nextTap();
        activity.findViewById(R.id.feedbackAddImage).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        RecyclerView images = activity.findViewById(R.id.feedbackImageList);
        waitFor(() -> images.getAdapter().getItemCount() == 2);
        // feedbackManager is read through reflection to see the attached uris.
        FeedbackManager manager = ReflectionHelpers.getField(activity, "feedbackManager");
        String attached = ((Uri) manager.getImages().get(0)).getPath();
        // The attachment lives under /files/temp/, not at the notes.db path the _data column
        // named.
        assertTrue(attached, attached.startsWith("/files/temp/"));
    }
}
