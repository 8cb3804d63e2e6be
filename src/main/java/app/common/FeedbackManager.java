/*
 * Collects feedback settings through chained setters, checks them, and sends an email through a
 * chooser with device details and attached images. send() checks a sending flag and a click
 * throttle, validates, and then builds the intent on a ThreadExecutors executor; launchChooser,
 * posted through BackgroundExecutor, clears the flag and starts the chooser. For images,
 * pickImages opens a picker, and the activity must pass its result to handleImageResult. That
 * method resolves the picked file on an executor and hands a Uri to the listener. Callers fill the
 * exposed categories and images lists before calling send().
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import app.equalizer.res.EqualizerIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.ListenerList;
import app.util.SdkLevel;
import app.util.ScreenUtils;
import app.util.StoreUtil;
import app.util.ToastUtils;
import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.ClickThrottle;
import app.util.MemoryUtils;

import app.thread.ThreadExecutors;

import app.intent.IntentFileResolver;

public class FeedbackManager {

    private static final String TAG = "FeedbackManager";

    private static final String MIME_IMAGE_ALL = "image/*";
    /**
     * These request codes let handleImageResult and isEmailResult tell their own results apart
     * from other activity results.
     */
    private static final int REQUEST_CODE_IMAGE = 12309;
    private static final int REQUEST_CODE_EMAIL = 12310;

    private final Activity activity;

    private String feedbackEmail;
    private String appName;
    private String appVersion;
    private String content;
    /**
     * Holds category strings. buildBody casts this list to List<String>, so an element of another
     * type fails when the body is built.
     */
    private final List categories;
    private String extraInfo;
    /**
     * Entries go out as the stream extra, so they must be Parcelable, such as Uri. validateInput
     * allows at most six.
     */
    private final List images;
    private String fileProviderAuthority;
    /**
     * True from a validated send() until launchChooser runs, which blocks repeated sends in
     * between.
     */
    private boolean sending;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
        this.categories = new ArrayList();
        this.images = new ArrayList();
    }

    public FeedbackManager setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
        return this;
    }

    public FeedbackManager setContent(String content) {
        this.content = content;
        return this;
    }

    public List getCategories() {
        return this.categories;
    }

    public List getImages() {
        return this.images;
    }

    /**
     * Checks the fields in order and shows a toast only for the first missing one; with both email
     * and app name null, only the email error appears. The images list passes with 0 to 6 entries
     * and fails at seven.
     */
    private boolean validateInput() {
        if (this.feedbackEmail == null) {
            ToastUtils.show(this.activity, "Error : Feedback email is null");
        } else if (this.appName == null) {
            ToastUtils.show(this.activity, "Error : App name is null");
        } else if (this.appVersion == null) {
            ToastUtils.show(this.activity, "Error : App version is null");
        } else if (this.content == null) {
            ToastUtils.show(this.activity, "Error : Feedback content is null");
        } else if (this.fileProviderAuthority == null) {
            ToastUtils.show(this.activity, "Error : FileProviderAuthority content is null");
        } else if (this.images.size() <= 6) {
            return true;
        } else {
            ToastUtils.show(this.activity, "Error : Feedback images is too many");
        }
        return false;
    }

    /**
     * Uppercases the platform's size text so unit suffixes read the same way, for example "512 kB"
     * becomes "512 KB".
     */
    public String formatSize(Context context, long size) {
        String s = Formatter.formatFileSize(context, size);
        return s != null ? s.toUpperCase() : s;
    }

    /**
     * Builds the user content, four newlines, then one parenthesized line such as "System
     * info(package a.b, version 1.0, model X, android v13, screen 1080x2340_sw411dp, memory 1.1
     * GB/3.7 GB, language eng)", then an optional category line.
     */
    private String buildBody() {
        StringBuilder builder = new StringBuilder();
        int[] size = ScreenUtils.getScreenSize(this.activity, true, false);
        int widthDp = this.activity.getResources().getConfiguration().smallestScreenWidthDp;
        long memoryFree = MemoryUtils.getAvailableMemory(this.activity);
        long memoryTotal = MemoryUtils.getTotalMemory(this.activity);

        builder.append(this.content);
        builder.append("\n\n\n\n");

        builder.append("System info(");
        String comma = ", ";
        builder.append("package ")
                .append(this.activity.getPackageName())
                .append(comma)
                .append("version ")
                .append(this.appVersion)
                .append(comma)
                .append("model ")
                .append(Build.MODEL)
                .append(comma)
                .append("android v")
                .append(Build.VERSION.RELEASE)
                .append(comma)
                .append("screen ")
                .append(size[0])
                .append("x")
                .append(size[1])
                .append("_sw")
                .append(widthDp)
                .append("dp")
                .append(comma)
                .append("memory ")
                .append(formatSize(this.activity, memoryFree))
                .append("/").append(formatSize(this.activity, memoryTotal))
                .append(comma)
                .append("language ")
                .append(Locale.getDefault().getISO3Language());
        if (this.extraInfo != null) {
            builder.append(comma)
                    .append("other ")
                    .append(this.extraInfo);
        }
        builder.append(")");
        // Add categories
        if (!this.categories.isEmpty()) {
            builder.append("\n\n");
            builder.append("Category : ");
            for (String category : (List<String>) this.categories) {
                builder.append(category).append(",");
            }
            // Drops the comma left by the loop, so ["UI", "Crash"] gives "Category : UI,Crash".
            // The isEmpty guard keeps this from deleting the closing parenthesis.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Takes a snapshot so later edits to the shared images list do not change the list placed in
     * the intent.
     */
    private ArrayList copyImages() {
        return new ArrayList(this.images);
    }

    /**
     * Creates a content Uri through the FileProvider authority where required,
     * a plain file Uri otherwise.
     */
    private Uri getFileUri(File file) {
        if (SdkLevel.isAtLeastN()) {
            return FileProvider.getUriForFile(this.activity, this.fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Runs on the executor started by handleImageResult. When the intent cannot be resolved to a
     * path, the listener is not called.
     */
    private void processPickedImage(Intent data, ListenerList.ItemListener listener) {
        IntentFileResolver.ResolveResult media = IntentFileResolver.resolveIntent(this.activity, data, null);
        if (media.isSucceed()) {
            Uri uri = getFileUri(new File(media.getPath()));
            BackgroundExecutor.getInstance().post(() -> deliverUri(listener, uri));
        }
    }

    private static void deliverUri(ListenerList.ItemListener listener, Uri uri) {
        listener.onItem(uri);
    }

    private void launchChooser(Intent intent) {
        // The flag is cleared here, before the chooser opens, so a later send() goes through even
        // if the user backs out.
        this.sending = false;
        String title = "Send Email";
        Intent chooseIntent = Intent.createChooser(intent, title);
        this.activity.startActivityForResult(chooseIntent, REQUEST_CODE_EMAIL);
    }

    private void sendEmail() {
        // SEND_MULTIPLE lets the stream extra carry a list of attachments, and message/rfc822
        // steers the chooser toward email apps.
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{this.feedbackEmail});
        intent.putExtra("android.intent.extra.SUBJECT", this.appName + " Feedback");
        intent.putExtra("android.intent.extra.TEXT", buildBody());
        // Prefer Gmail when it is installed
        String gmail = "com.google.android.gm";
        if (StoreUtil.isPackageInstalled(this.activity, gmail)) {
            // With the package set, the intent resolves only to that app; otherwise any matching
            // email app can handle it.
            intent.setPackage(gmail);
        }

        ArrayList imageUriList = copyImages();
        // attach images
        if (!imageUriList.isEmpty()) {
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUriList);
        }
        // Add permission to read file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        BackgroundExecutor.getInstance().post(() -> launchChooser(intent));
    }

    /**
     * Tries up to three pick actions in order and stops at the first one that starts without
     * throwing. Each failure is logged before the next is tried, and the toast appears only when
     * all three fail.
     */
    public void pickImages() {
        boolean supported = false;
        // Use system image picker first
        // On Android 11 (R) and later with SDK extension 2 the photo picker action is available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getExtensionVersion exists only from API 30, which is why it sits inside the SDK_INT
            // check.
            if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                try {
                    Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                    intent.setType(MIME_IMAGE_ALL);
                    activity.startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    supported = true;
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
        }
        if (!supported) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_IMAGE);
                supported = true;
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        }
        // Maybe some device doesn't support image picking
        if (!supported) {
            try {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_IMAGE);
                supported = true;
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        }

        if (!supported) {
            ToastUtils.show(this.activity, EqualizerIds.image_picker_unavailable);
        }
    }

    /**
     * @return whether the result relates to selecting  image
     */
    public boolean handleImageResult(int requestCode, int resultCode, Intent data, ListenerList.ItemListener listener) {
        // Any other request code returns false so the caller can route the result elsewhere.
        if (requestCode != REQUEST_CODE_IMAGE) {
            return false;
        }
        // A cancelled or failed pick still returns true, which consumes the result without calling
        // the listener.
        if (resultCode == Activity.RESULT_OK) {
            ThreadExecutors.getExecutor().execute(() -> processPickedImage(data, listener));
        }
        return true;
    }

    /**
     * Decides by request code alone, without checking the result code or data, so a cancelled
     * chooser also counts.
     */
    public boolean isEmailResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE_EMAIL;
    }

    public void send() {
        // Fast click
        if (this.sending || !ClickThrottle.tryAcquire()) {
            return;
        }
        if (validateInput()) {
            sending = true;
            // Build and send the e-mail on a worker thread
            ThreadExecutors.getExecutor().execute(this::sendEmail);
        }
    }
}
