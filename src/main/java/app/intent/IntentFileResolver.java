/*
 * Resolves the file behind an incoming Intent to a usable path. resolveIntent gets a Uri from the
 * options' extractor and passes it to resolveContentUri. That method tries, in order, the
 * provider's _data column, a document_id lookup, a MediaStore search by display name and size, and
 * finally a copy of the stream into a temp file. Mode 1 skips the query steps and mode 2 skips the
 * copy. If all of that fails and document mode is on, a Bitmap in the "data" extra is saved as a
 * JPEG instead. Status, path, display name and type collect in a ResolveResult, and success is
 * judged by its status text.
 */
package app.intent;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lb.library.CollectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import app.util.AppLogger;
import app.util.DbUtil;
import app.util.FileUtil;
import app.util.IoUtil;

public abstract class IntentFileResolver {
   public static CollectionUtils.UriExtractor defaultUriExtractor() {
      // The extractor receives a plain Object and casts it to Intent, so it must only be given
      // intents.
      return object -> ((Intent) object).getData();
   }

   private static String copyUriToFile(ContentResolver cr, Uri uri, String destPath) {

         InputStream inputStream = null;
         FileOutputStream out = null;

      // The destination file is created before copying. On any failure the partial file is deleted
      // and null is returned. The finally block closes both streams on success too, after the
      // return value is chosen.
      FileUtil.createFile(destPath, true);
      File file = new File(destPath);
      try {
         try {
            inputStream = cr.openInputStream(uri);
            out = new FileOutputStream(file);
            IoUtil.copyStream(inputStream, out);
            return destPath;
         } catch (Exception e) {
            AppLogger.logError("IntentHelper", e);
            FileUtil.deleteFile(file);
            return null;
         }
      } finally {
         IoUtil.closeQuietly(inputStream);
         IoUtil.closeQuietly(out);
      }

   }

   private static String decodeUriPath(Uri uri) {
      // This is the fallback display name: the normalized Uri path, URL-decoded as UTF-8 so that
      // My%20Song.mp3 becomes My Song.mp3. If decoding throws, the undecoded path is returned.
      String path = FileUtil.normalizePath(uri.getPath());

      try {
         return URLDecoder.decode(path, "utf-8");
      } catch (Exception e) {
         AppLogger.logError("IntentHelper", e);
         return path;
      }
   }

   public static ResolveResult resolveIntent(Context context, Intent intent, ResolveOptions options) {
      ResolveResult result = new ResolveResult();
      // Checks run in this order: null intent, type, Uri resolution, bitmap fallback. The first
      // check that fails sets an error status and returns.
      if (intent == null) {
         result.setStatus("Error : intent is null");
         return result;
      }
      if(options == null){
         // Null options fall back to the defaults: mode 0 (query, then copy), copying allowed,
         // document mode off.
         options = new ResolveOptions();
      }

      String mimeType= intent.getType();
      result.setMimeType(mimeType);

      // An empty type is rejected only when copying is not allowed; with copying allowed, a
      // typeless intent still proceeds.
      if (!options.isCopyAllowed()&& TextUtils.isEmpty(mimeType)) {
         result.setStatus("Error : type is empty!");
         return result;
      }
      Uri uri = (Uri) options.getUriExtractor().extract(intent);
      if (uri != null) {
         resolveContentUri(context, uri,mimeType, options, result);
      }
      // The Bitmap extra is tried only after the Uri route failed or there was no Uri.
      if(!result.isSucceed() && options.isDocumentMode()){
         if(saveBitmapFromIntent(intent, options, result)){
            return result;
         }
      }

      if(!result.isSucceed()){
         // "intent data is null" is reported only when there was no Uri and document mode is off;
         // every other failure reports "Nothing found".
         result.setStatus(uri == null && !options.isDocumentMode() ? "Error : intent data is null" : "Error : Nothing found");
      }

      return result;
   }


   private static void resolveContentUri(Context context, Uri uri,String mimeType, ResolveOptions options, ResolveResult result) {
      // The Uri and a decoded-path display name are set first, so even a failed result carries
      // them.
      result.setUri(uri);
      result.setDisplayName(decodeUriPath(uri));
      ContentResolver cr = context.getContentResolver();
      // Any mode other than 1 runs the provider query, so the default mode 0 queries and then
      // copies.
      if (options.getMode() != 1) {
         Cursor c = null;
         try {
            c = cr.query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
               String displayName = null;
               // The provider's display name, when present and non-null, replaces the name taken
               // from the path; it is also needed for the name-and-size search below.
               int nameIndex= c.getColumnIndex("_display_name");
               if(nameIndex != -1){
                  displayName= c.getString(nameIndex);
                  if(displayName != null){
                     result.setDisplayName(displayName);
                  }

               }
               int index = c.getColumnIndex("_data");
               if (index != -1) {
                  // If the canonical-path check throws an IOException, the catch below logs it and
                  // control falls through to the copy step.
                  String path = c.getString(index);
                  // A path into this app's own data is refused, so a sender cannot pass one of the
                  // app's private files off as the shared file.
                  if (path != null && !isInsideDirectory(new File(context.getApplicationInfo().dataDir), new File(path))) {
                     result.setStatus("Succeed");
                     result.setPath(path);
                     return;
                  }
               }
               // Next comes the document id, such as primary:Music/a.mp3 or audio:42; if it does
               // not resolve, the name-and-size search runs.
               index = c.getColumnIndex("document_id");
               if (index != -1) {
                  resolveDocumentId(cr, c.getString(index), result);
                  if (result.isSucceed()) {
                     return;
                  }
               }
               String path = null;
               index = c.getColumnIndex("_size");
               // The MediaStore search runs only when both the display name and the _size column
               // are available.
               if (displayName!= null && index != -1) {
                  long size = c.getLong(index);
                  path = queryDataPathByName(cr,mimeType, displayName, size);
                  if (path != null) {
                     result.setStatus("Succeed");
                     result.setPath(path);
                     return;
                  }
               }
            }
         } catch (Exception e) {
            // Any exception in the query steps is logged, and resolution continues to the copy
            // step below.
            AppLogger.logError("IntentHelper", e);
         } finally {
            DbUtil.closeQuietly(c);
         }
      }
      // Any mode other than 2 may copy, so mode 1 goes straight here. A successful copy is flagged
      // as copied so the caller knows the path is a temp file.
      if (options.getMode() != 2) {
         String targetPath = copyUriToFile(cr, uri, options.getTempPath());
         if (targetPath != null) {
            result.setStatus("Succeed");
            result.setCopied(true);
            result.setPath(targetPath);
            return;
         }
      }
   }

   private static String queryDataPathByName(ContentResolver cr,String mimeType, String name, long size) {
      if(name == null){
         return null;
      }
      // The table is picked by type prefix: image, video and audio use their own tables, and
      // anything else, including a null type, searches the general files table.
      Uri uri = MediaStore.Files.getContentUri("external");
      if(mimeType != null){
         if (mimeType.startsWith("image")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
         } else if (mimeType.startsWith("video")) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         } else if (mimeType.startsWith("audio")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         }
      }
      String[] projection = new String[]{"_data"};
      // The row must match both the exact display name and the byte size, and the first matching
      // row's _data is returned.
      String selection = "_display_name=? and _size=?";


      Cursor c = null;
      try {
         c = cr.query(uri, projection, selection, new String[]{name, String.valueOf(size)}, null);
         if (c.moveToFirst()) {
            return c.getString(0);
         }
      } catch (Exception e) {
         AppLogger.logError("IntentHelper", e);
      } finally {
         DbUtil.closeQuietly(c);
      }
      return null;
   }

   private static void resolveDocumentId(ContentResolver cr, String docId, ResolveResult result) {
      if (docId == null) {
         return;
      }
      // The id must split on ':' into at least two parts; the part before the colon picks the
      // handling.
      String[] split = docId.split(":");
      if (split.length < 2) {
         return;
      }
      Cursor c = null;
      try {
         String path;
         String type = split[0];
         // A primary id maps onto external storage. For example, primary:Music/a.mp3 becomes
         // <external dir>/Music/a.mp3, while primary:../x is refused because its canonical path
         // leaves that directory.
         if ("primary".equals(type)) {

            File baseDir = Environment.getExternalStorageDirectory();
            path = baseDir + File.separator + split[1];
            if (!isInsideDirectory(baseDir, new File(path))) {
               return;
            }

            result.setPath(path);
            result.setStatus("Succeed");


            return;
         }


         // The other types need a numeric id. A non-numeric one throws, is caught below, and
         // leaves the result unsucceeded.
         long id = Long.parseLong(split[1]);
         Uri uri;
         if ("image".equals(type)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
         } else if ("video".equals(type)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         } else if ("audio".equals(type)) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         } else if ("msf".equals(type)) {
            uri = MediaStore.Files.getContentUri("external");
         } else {
            return;
         }

         // For example, audio:42 queries the audio table's content Uri with 42 appended.
         c = cr.query(ContentUris.withAppendedId(uri, id), null, null, null, null);

         if (c.moveToFirst()) {
            int index = c.getColumnIndex("_data");
            if (index != -1) {
               path = c.getString(index);
               if (path != null) {
                  result.setPath(path);
                  result.setStatus("Succeed");
               }
            }

         }
         // The display name is read only after a path was found, and from the same row.
         if(result.isSucceed()){
            int index = c.getColumnIndex("_display_name");
            if(index != -1){
               String displayName= c.getString(index);
               if(displayName != null){
                  result.setDisplayName(displayName);
               }
            }
         }

      } catch (Exception e) {
         AppLogger.logError("IntentHelper",e);
      } finally {
         DbUtil.closeQuietly(c);
      }
   }

   /**
    * Both paths are made canonical, which resolves .. and symbolic links, before comparing. The
    * separator is added to the prefix so /data/app does not match /data/app2/x. The directory
    * itself counts as inside.
    */
   private static boolean isInsideDirectory(File baseDir, File file) throws java.io.IOException {
      String basePath = baseDir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return filePath.equals(basePath) || filePath.startsWith(prefix);
   }

   private static boolean saveBitmapFromIntent(Intent intent, ResolveOptions options, ResolveResult result) {
      Bitmap bitmap = null;

      FileOutputStream output = null;
      try {
         // A "data" extra that is missing, or is not a Bitmap, makes this fallback return false; a
         // read exception is logged the same way.
         Parcelable data = intent.getParcelableExtra("data");
         if (data instanceof Bitmap) {
            bitmap = (Bitmap) data;
         }
      } catch (Exception e) {
         AppLogger.logError("IntentHelper", e);
      }
      if (bitmap == null) {
         return false;
      }
      String path= options.getTempPath();
      FileUtil.createFile(path, true);


      try {
         output = new FileOutputStream(path);

         // The image is written as a JPEG at quality 100. Success sets the type to image/jpeg,
         // replacing the intent's type, and takes the display name from the temp path. A failed
         // compress or an exception deletes the file.
         if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
            output.flush();
            result.setStatus("Succeed");
            result.setCopied(true);
            result.setPath(path);
            result.setDisplayName(FileUtil.getFileName(path,true));
            result.setMimeType("image/jpeg");
            return true;
         }
         FileUtil.deleteFile(new File(path));
         return false;
      } catch (Exception e) {
         AppLogger.logError("IntentHelper", e);
         FileUtil.deleteFile(new File(path));
         return false;
      } finally {
        IoUtil.closeQuietly(output);
      }
   }

   /**
    * The defaults are mode 0, copying allowed, document mode off, the default extractor, and a
    * temp path under the root folder.
    */
   public static class ResolveOptions {
      private int mode;
      private CollectionUtils.UriExtractor uriExtractor;
      private boolean copyAllowed = true;
      private boolean documentMode;
      private String tempPath;

      public int getMode() {
         return mode;
      }

      public CollectionUtils.UriExtractor getUriExtractor() {
         // The default extractor is created on first use and then kept.
         if (uriExtractor == null) {
            uriExtractor = defaultUriExtractor();
         }
         return uriExtractor;
      }

      public boolean isCopyAllowed() {
         return copyAllowed;
      }
      public boolean isDocumentMode(){
         return documentMode;
      }

      /**
       * 复制到本地时的路径
       */
      String getTempPath(){
         // The path is fixed on the first call as root path + temp/ + current milliseconds, so the
         // copy step and the bitmap fallback in one resolve reuse the same file.
         if(tempPath == null){
            tempPath = FileUtil.getRootPath() + "temp/"+ System.currentTimeMillis();
         }
         return tempPath;
      }
   }

   /**
    * The status text "Succeed" marks success; any other text is an error message, and null means
    * nothing has been tried yet.
    */
   public static class ResolveResult {
      private String path;
      private Uri uri;
      private String displayName;
      private String mimeType;
      private boolean copied;
      private String status;

      public String getPath() {
         return path;
      }

      public boolean isSucceed() {
         // A null status counts as not succeeded.
         return "Succeed".equals(status);
      }

      public void setCopied(boolean copied) {
         this.copied = copied;
      }

      public void setUri(Uri uri) {
         this.uri = uri;
      }

      /**
       * Intent中的type属性存放的是MimeType
       */
      public void setMimeType(String mimeType){
         this.mimeType = mimeType;
      }

      public void setPath(String path) {
         this.path = path;
      }

      public void setStatus(String status) {
         this.status = status;
      }
      public void setDisplayName(String name){this.displayName = name;}
   }
}
