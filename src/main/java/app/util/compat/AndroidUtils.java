/*
 * Static helpers shared across the app: permission checks that store a never-ask-again marker in
 * PrefsStore, toasts moved onto the main thread, prefixed logging, file and MediaStore work, EXIF
 * rotation, camera size selectors and crop rectangles, and a factory from FilterType to GL
 * filters. The largest group writes and reads Parcel fields in a header-plus-size layout. Each
 * writer calls beginObjectHeader, writes the payload, then calls finishObjectHeader to patch in
 * the length. Each reader passes the header int to readObjectSize and then jumps to start plus
 * size. An object is read between validateObjectHeader, which gives its end, and ensureAtEnd.
 * isWatch and hasCnFeature cache device-feature lookups and stay null until first used.
 */
package app.util.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.example.textart.common.BaseApplication;
import com.garterix.sticker.FilterType;
import com.google.android.gms.common.GoogleSignatureVerifier;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.util.UidVerifier;
import com.otaliastudios.cameraview.engine.action.Actions;
import com.otaliastudios.cameraview.engine.action.BaseAction;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import app.gl.filter.GlFilter;
import app.gl.filter.OilFilter;
import app.gl.filter.SepiaFilter;
import app.gl.filter.SepiaMatrixFilter;
import app.gl.filter.AutoFixFilter;
import app.gl.filter.TintFilter;
import app.gl.filter.VignetteFilter;
import app.gl.filter.BlackWhiteFilter;
import app.gl.filter.CrossProcessFilter;
import app.gl.filter.DocumentaryFilter;
import app.gl.filter.DuotoneFilter;
import app.gl.filter.FillLightFilter;
import app.gl.filter.FishEyeFilter;
import app.gl.filter.GammaFilter;
import app.gl.filter.GrainFilter;
import app.gl.filter.GrayscaleFilter;
import app.gl.filter.HdrFilter;
import app.gl.filter.HueFilter;
import app.gl.filter.InvertFilter;
import app.gl.filter.LomoFilter;
import app.gl.filter.NegativeFilter;
import app.gl.filter.PassThroughFilter;
import app.gl.filter.PosterizeFilter;
import app.gl.filter.SaturateFilter;
import app.gl.filter.SharpenFilter;
import app.gl.filter.TemperatureFilter;

import app.storage.DeferredSave;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.sticker.glide.TlsSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndroidUtils {

	public static Boolean isWatch;
	public static Boolean hasCnFeature;
	public static Boolean cachedFlagC;
	public static Boolean cachedFlagD;
	public static Boolean cachedFlagE;

	public static boolean isPermissionGranted(String permission) {

		// Checks against the application context, so no Activity is needed.
		return ContextCompat.checkSelfPermission(BaseApplication.appContext, permission) == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * Preference keys are the permission names themselves, set by logPermissionResults. Returns
	 * true as soon as any one permission carries the marker; an empty array gives false.
	 */
	public static boolean hasNeverAskAgain(String[] permissions) {
		PrefsStore pref = PrefsStore.instance;

		boolean isNeverAskAgainClicked = false;
		for (String permission : permissions) {
			if (pref.getString(permission, "").equals("CLICK_ON_NEVER_ASK_AGAIN")) {
				isNeverAskAgainClicked = true;
				break;
			}
		}

		return isNeverAskAgainClicked;
	}


	/**
	 * For each permission there are three outcomes. If a rationale would be shown, "denied" is
	 * logged. If no rationale would be shown and the permission is still not granted, the marker
	 * is saved under the permission name and nothing is logged. Otherwise "allowed" is logged.
	 * Below API 23 the rationale check is skipped, so every ungranted permission gets the marker.
	 * Log.e gets the outcome word as its tag and the permission as its message.
	 */
	public static void logPermissionResults(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			String message;
			if (Build.VERSION.SDK_INT >= 23 ? activity.shouldShowRequestPermissionRationale(permission) : false) {
				message = "denied";
			} else {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					PrefsStore.instance.prefs.edit().putString(permission, "CLICK_ON_NEVER_ASK_AGAIN").apply();
					continue;
				}
				message = "allowed";
			}
			Log.e(message, permission);
		}
	}

	public static void requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
		boolean allGranted = true;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}
		// Nothing is requested when every permission is already granted.
		if (!allGranted) {
			// The whole array is requested when any one permission is missing, including those
			// already granted; results come back in the activity's permission callback under
			// requestCode.
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
		}
	}

	public static void toastResource(final QualityLevel level, final int res) {
		// The string is resolved on the application context, then the same level rules as
		// showToast apply.
		String message = BaseApplication.appContext.getResources().getString(res);
		showToast(level, message);
	}

	public static void showToast(final QualityLevel level, final String message) {

		// Only QualityLevel.NORMAL reaches a toast; every other level is just logged at debug
		// level.
		if (level != QualityLevel.NORMAL) {
			Log.d("ToastMessage", message);
			return ;
		}
		// Toasts are shown from the main thread. Other threads wrap the level and message in a
		// DeferredSave posted to BaseApplication.mainHandler.
		if ((Thread.currentThread() != Looper.getMainLooper().getThread())) {
			BaseApplication.mainHandler.post(new DeferredSave(level, message));
		} else {
			Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT).show();
		}


	}


	@NonNull
	public static boolean isGooglePlayServicesUid(@NonNull Context context, @NonNull int uid) {
		// Both checks must pass: the uid must own the package named com.google.android.gms, and
		// that package's signing must pass GoogleSignatureVerifier. A missing package gives false
		// rather than an exception.
		if (!checkUidPackage(context, uid, "com.google.android.gms")) return false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo("com.google.android.gms", 64);
		} catch (PackageManager.NameNotFoundException e) {
			if (Log.isLoggable("UidVerifier", 3)) {
				Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false");
			}
			return false;
		}

		return GoogleSignatureVerifier.getInstance(context).isGooglePublicSignedPackage(packageInfo);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	@NonNull
	public static boolean isWatchDevice(@NonNull Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Cached in a static field on the first call and then shared by all contexts; below API 20
		// it is false without querying. The field is not synchronized, so two first calls may both
		// compute it, with the same result.
		if (isWatch == null) {
			isWatch = Build.VERSION.SDK_INT >= 20 && packageManager.hasSystemFeature("android.hardware.type.watch");
		}
		return isWatch;
	}

	@TargetApi(Build.VERSION_CODES.O)
	@NonNull
	public static boolean isWatchAndSupported(@NonNull Context context) {
		// A non-watch gives false. On API 24 and above, the result is true only when the
		// "cn.google" feature is present and the device is below Oreo. Below 24 every watch gives
		// true. Inside that branch the API 21 test always passes, because the outer test already
		// requires 24.
		if (!isWatchDevice(context)) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= 24) {
			if (hasCnFeature == null) {
				hasCnFeature = Build.VERSION.SDK_INT >= 21 && context.getPackageManager().hasSystemFeature("cn.google");
			}
			if (!hasCnFeature || isOreoOrLater()) {
				return false;
			}
		}
		return true;
	}

	@NonNull
	public static boolean isOreoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@NonNull
	public static boolean checkUidPackage(@NonNull Context context, @NonNull int uid, @NonNull String packageName) {
		return UidVerifier.uidHasPackageName(context, uid, packageName);
	}

	public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
		// Parsers are tried in list order, and the first result other than UNKNOWN wins.
		return ImageHeaderParserUtils.getType(parsers, is, byteArrayPool);
	}

	/**
	 * Parsers are tried in list order, as in getImageTypeFromStream; the first known orientation
	 * is returned, or Glide's unknown-orientation value when none finds one.
	 */
	public static int getOrientationFromStream(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
		return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
	}

	/**
	 * All four log helpers send their tag through prefixTag. String.format throws
	 * IllegalFormatException when the format and the arguments don't match.
	 */
	public static void logDebugFormatted(String tag, String format, Object... params ){
		String tag_editted = prefixTag(tag);
		String message = String.format(format, params);
		Log.d(tag_editted, message);
	}
	public static void logDebug(String tag, String format, Object param ){
		String tag_editted = prefixTag(tag);
		String message = String.format(format, param);
		Log.d(tag_editted, message);
	}
	public static void logError(String tag, String message , Throwable  throwable){
		String tag_editted = prefixTag(tag);
		Log.e(tag_editted,message,throwable);

	}
	public static void logInfo(String tag, String message ){
		String tag_editted = prefixTag(tag);
		Log.i(tag_editted,message);
	}

	public static String prefixTag(String name){
		// For example, "Upload" becomes "TransportRuntime.Upload".
		return "TransportRuntime."+name;
	}

	public static int maxTextureSize() {
		// The limit is three times the longer screen side, capped at 3200. A 1080x2340 screen
		// gives 7020, so 3200; an 800x1000 screen gives 3000.
		return Math.min(Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 3, 3200);
	}




	public static String interleaveStrings(String a, String b) {

		int x = a.length()-b.length();
		// a must be as long as b or exactly one char longer; anything else throws.
		if(x<0 || x>1)throw new IllegalArgumentException("Invalid input received");
		StringBuilder r = new StringBuilder(a.length()+b.length());
		// Chars alternate starting with a, and b's char is skipped on the last step when a is
		// longer: "ace" and "bd" give "abcde"; "ab" and "cd" give "acbd".
		for(int i = 0; i<a.length();i++){
			r.append(a.charAt(i));
			if(b.length()>i)r.append(b.charAt(i));
		}

		return r.toString();

	}

	public static void startAll(Animatable... animatables){
		for(Animatable a : animatables)a.start();
	}
	public static void stopAll(Animatable... animatables){
		for(Animatable a : animatables)a.stop();
	}
	/**
	 * Stops at the first running item; no arguments gives false.
	 */
	public static boolean anyRunning(Animatable... animatables){
		for(Animatable a : animatables)if(a.isRunning())return true;
		return false;
	}

	public static void deleteDirectoryContents(String folderPath) {
		File f = new File(folderPath);
		// A missing path or a plain file does nothing. The top folder itself is kept, and each
		// delete result is ignored.
		if(f.exists()) {
			if (f.isDirectory()) {
				int i;
				File[] allFiles = f.listFiles();
				// listFiles returns null when the folder cannot be listed; the loop is then
				// skipped.
				if (allFiles != null) {
					for (i = 0; i < allFiles.length; i++) {
						// sub-folders are only deleted when empty
						if (allFiles[i].isDirectory()) {
							File dirPath = new File(allFiles[i].getAbsolutePath());
							dirPath.delete();
						} else {
							allFiles[i].delete();
						}
					}
				}
			}
		}
	}


	public static OkHttpClient.Builder configureTls(OkHttpClient.Builder builder) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {


		// The builder is changed only below API 21; on later releases it is returned untouched.
		if (Build.VERSION.SDK_INT< 21)
		{
			TlsSocketFactory socketFactory = new TlsSocketFactory();

			// The factory's own trust manager is passed along when it has one.
			if(socketFactory.getTrustManager() != null) {
				builder.sslSocketFactory(socketFactory, socketFactory.getTrustManager());
			} else {
				builder.sslSocketFactory(socketFactory);
			}


			ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
			specBuilder.tlsVersions(TlsVersion.TLS_1_2);
			ConnectionSpec cs = specBuilder.build();

			// OkHttp tries the specs in this order: modern TLS restricted to TLS 1.2, then
			// compatible TLS, then cleartext.
			List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
			specs.add(cs);
			specs.add(ConnectionSpec.COMPATIBLE_TLS);
			specs.add(ConnectionSpec.CLEARTEXT);
			builder.connectionSpecs(specs);

		}

		// The same builder instance is returned, so calls can be chained.
		return builder;

	}

	/**
	 * Drops the bitmap cached under the path, so a deleted file is not taken for a saved one.
	 */
	public static void clearImageCache(String path) {
		ImageStorage.BitmapCache cache = ImageStorage.instance.cache;
		// The removal happens while holding the cache's monitor, so it is serialized with any
		// other code that locks the same object.
		synchronized (cache) {
			cache.bitmaps.remove(path);
		}
	}

	public static boolean makeDirectories(String drive, String path) {

		File myDir = new File(drive);
		// The base folder must already exist, or false is returned without creating anything.
		// mkdirs also returns false when the full path already exists.
		if(!myDir.exists())return false;
		myDir = new File(myDir.getAbsolutePath() + File.separator+path);
		return myDir.mkdirs();
	}

	public static <T> T requireNonNull(T str) {
		if (str == null) {
			throw new NullPointerException("Argument must not be null");
		}
		return str;
	}

	/**
	 * Behaves exactly like requireNonNullWithMessage: the given text becomes the exception
	 * message.
	 */
	public static <T> T requireNonNullMessage(T str, String str2) {
		if (str == null) {
			throw new NullPointerException(str2);
		}
		return str;
	}

	public static <T> T requireNonNullWithMessage(T t, String str) {
		if (t == null) {
			throw new NullPointerException(str);
		}
		return t;
	}

	@NonNull
	public static boolean objectsEqual(Object first, Object second) {
		// True for two nulls or the same reference; otherwise first.equals(second). A null first
		// with a non-null second gives false without calling equals.
		return first == second || first != null && first.equals(second);
	}

	public static boolean fileExists(String path) {
		// A null path gives false instead of a NullPointerException.
		if(path == null)return false;
		File f = new File(path);
		return f.exists();
	}

	public static void checkArgument(boolean condition, String str) {
		if (!condition) {
			throw new IllegalArgumentException(str);
		}
	}


	/**
	 * points holds four x,y pairs, with x at even indexes and y at odd ones; an array shorter than
	 * 8 throws ArrayIndexOutOfBoundsException. For {0,0, 10,2, 8,12, -2,6}, minX is -2, maxX is
	 * 10, widthOf is 12 and centerX is 4.
	 */
	public static float maxX(float[]points){
		return Math.max(Math.max(Math.max(points[0], points[2]), points[4]),points[6]);
	}
	public static float minX(float[]points){
		return Math.min(Math.min(Math.min(points[0], points[2]), points[4]),points[6]);
	}

	public static float maxY(float[]points){
		return Math.max(Math.max(Math.max(points[1], points[3]), points[5]),points[7]);
	}
	public static float minY(float[]points){
		return Math.min(Math.min(Math.min(points[1], points[3]), points[5]),points[7]);
	}

	public static float centerX(float[]points){
		// This is the midpoint of the bounding box, not the mean of the four points.
		return (minX(points)+maxX(points))/2;
	}
	public static float centerY(float[]points){
		return (minY(points)+maxY(points))/2;
	}

	public static float widthOf(float[]points){
		return maxX(points)-minX(points);
	}
	public static float heightOf(float[]points){
		return maxY(points)-minY(points);
	}

	public static Rect computeCrop(Size size, AspectRatio aspectRatio) {
		int width = size.getWidth();
		int height = size.getHeight();
		float difference = Math.abs(aspectRatio.toFloat() - (float) size.getWidth() / size.getHeight());
		int left = 0;
		// A ratio within 0.0005 of the target keeps the whole frame.
		if (difference <= 0.0005F) {
			return new Rect(0, 0, width, height);
		}
		int top;
		// A frame wider than the target keeps its full height and trims both sides equally. For
		// 1920x1080 cropped to 4:3, newWidth is round(1.333*1080) = 1440 and left is 240, which
		// gives Rect(240, 0, 1680, 1080).
		if (AspectRatio.of(width, height).toFloat() > aspectRatio.toFloat()) {
			int newWidth = Math.round(aspectRatio.toFloat() * height);
			left = Math.round((width - newWidth) / 2.0F);
			width = newWidth;
			top = 0;
		} else {
			// A frame that is taller keeps its full width and trims top and bottom, while left
			// stays 0. For 1080x1920 cropped to 1:1, newHeight is 1080 and top is 420, which gives
			// Rect(0, 420, 1080, 1500).
			int newHeight = Math.round(width / aspectRatio.toFloat());
			top = Math.round((height - newHeight) / 2.0F);
			height = newHeight;
		}
		return new Rect(left, top, width + left, height + top);
	}


	/**
	 * The header int holds the field id in its low 16 bits and the size in its high 16 bits, so
	 * out must fit in 16 bits. With id 3 and size 8 it is 0x00080003. A size of 65535 or more sets
	 * the high half to all ones and writes the real size as a second int.
	 */
	public static void writeSize(Parcel dest, int out, int i2) {
		if (i2 >= 65535) {
			dest.writeInt(out | 0xFFFF0000);
			dest.writeInt(i2);
		} else {
			dest.writeInt(out | (i2 << 16));
		}
	}

	@NonNull
	public static int readObjectSize(@NonNull Parcel parcel, @NonNull int objHeader) {
		// This is the inverse of writeSize. When the high half is all ones, the size is the next
		// int, which this call consumes, so the read position moves. Callers must take their start
		// position after this call.
		return (objHeader & 0xFFFF0000) != 0xFFFF0000 ? (objHeader >> 16) & 0xFFFF : parcel.readInt();
	}

	@NonNull
	public static int validateObjectHeader(@NonNull Parcel parcel) {
		int header = parcel.readInt();
		// The size is read before start is recorded, so an extended size int is not counted as
		// payload.
		int size = readObjectSize(parcel, header);
		int start = parcel.dataPosition();
		// The low 16 bits must match the fixed object id 20293, or parsing stops.
		if ((0xFFFF & header) != 20293) {
			String hex = String.valueOf(Integer.toHexString(header));
			throw new SafeParcelReader.ParseException(hex.length() != 0
					? "Expected object header. Got 0x".concat(hex) : new String("Expected object header. Got 0x"),
					parcel);
		}
		int end = size + start;
		// end < start catches int overflow from a huge size, and end past dataSize catches a size
		// longer than the parcel.
		if (end < start || end > parcel.dataSize()) {
			throw new SafeParcelReader.ParseException(new StringBuilder(54).append("Size read is invalid start=").append(start)
					.append(" end=").append(end).toString(), parcel);
		}
		return end;
	}

	public static void ensureAtEnd(@NonNull Parcel parcel, @NonNull int end) {
		// Any position other than end throws, whether fewer or more bytes were read.
		if (parcel.dataPosition() != end) {
			throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(),
					parcel);
		}
	}

	/**
	 * Always writes the long form: the all-ones high half, then a 0 placeholder for the size. The
	 * returned payload start is the key that finishObjectHeader needs.
	 */
	public static int beginObjectHeader(Parcel dest, int out) {
		dest.writeInt(out | 0xFFFF0000);
		dest.writeInt(0);
		return dest.dataPosition();
	}

	public static void finishObjectHeader(Parcel out, int key) {
		int dataPosition = out.dataPosition();
		// The placeholder sits 4 bytes before the payload start. With payload start 40 and current
		// position 64, 24 is written at 36, and the position goes back to 64 so later writes
		// append.
		out.setDataPosition(key - 4);
		out.writeInt(dataPosition - key);
		out.setDataPosition(dataPosition);
	}

	public static <T extends Parcelable> void writeParcelableWithSize(Parcel out, T par, int parFlags) {
		int start = out.dataPosition();
		// The 1 is only a placeholder; it is overwritten below with the payload's byte length.
		out.writeInt(1);
		int nStartSize = out.dataPosition();
		par.writeToParcel(out, parFlags);
		int nEndPos = out.dataPosition();
		out.setDataPosition(start);
		out.writeInt(nEndPos - nStartSize);
		out.setDataPosition(nEndPos);
	}

	public static void skipObject(@NonNull Parcel parcel, @NonNull int objHeader) {
		// readObjectSize runs first and consumes any extended size int, so the jump is measured
		// from the payload start.
		int _start = readObjectSize(parcel, objHeader);
		parcel.setDataPosition(parcel.dataPosition() + _start);
	}

	@NonNull
	public static int readInt(@NonNull Parcel parcel, @NonNull int objHeader) {
		// Rejects any field whose stored size is not 4; readLong needs 8, and readBoolean treats a
		// stored int as true when it is nonzero.
		checkHeaderSize(parcel, objHeader, 4);
		return parcel.readInt();
	}

	@NonNull
	public static long readLong(@NonNull Parcel parcel, @NonNull int i) {
		checkHeaderSize(parcel, i, 8);
		return parcel.readLong();
	}

	@NonNull
	public static boolean readBoolean(@NonNull Parcel parcel, @NonNull int i) {
		checkHeaderSize(parcel, i, 4);
		return parcel.readInt() != 0;
	}

	@NonNull
	public static String readString(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		// Every object reader below follows this pattern. A size of 0 means the field was written
		// as null, so null is returned whatever the annotation says. Otherwise Parcel decodes the
		// value and the position is set to start + size, which skips any bytes the decoder left
		// unread.
		if (size == 0) {
			return null;
		}
		String createString = parcel.readString();
		parcel.setDataPosition(start + size);
		return createString;
	}

	@NonNull
	public static IBinder readBinder(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		IBinder readStrongBinder = parcel.readStrongBinder();
		parcel.setDataPosition(start + size);
		return readStrongBinder;
	}

	@NonNull
	public static int[] readIntArray(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		int[] createIntArray = parcel.createIntArray();
		parcel.setDataPosition(start + size);
		return createIntArray;
	}

	@NonNull
	public static byte[] readByteArray(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		byte[] createByteArray = parcel.createByteArray();
		parcel.setDataPosition(start + size);
		return createByteArray;
	}

	@NonNull
	public static String[] readStringArray(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String[] createStringArray = parcel.createStringArray();
		parcel.setDataPosition(start + size);
		return createStringArray;
	}

	@NonNull
	public static ArrayList<String> readStringList(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		ArrayList<String> createStringArrayList = parcel.createStringArrayList();
		parcel.setDataPosition(start + size);
		return createStringArrayList;
	}

	@NonNull
	public static byte[][] readByteArrays(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		// The layout matches writeByteArrays: a count, then each array in turn.
		int readInt = parcel.readInt();
		byte[][] arrays = new byte[readInt][];
		for (int i2 = 0; i2 < readInt; i2++) {
			arrays[i2] = parcel.createByteArray();
		}
		parcel.setDataPosition(start + size);
		return arrays;
	}

	@NonNull
	public static Bundle readBundle(@NonNull Parcel parcel, @NonNull int i) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		Bundle readBundle = parcel.readBundle();
		parcel.setDataPosition(start + size);
		return readBundle;
	}

	@NonNull
	public static <T extends Parcelable> T readParcelable(@NonNull Parcel parcel, @NonNull int i, @NonNull Parcelable.Creator<T> creator) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		// The creator reads from the current position, and the jump that follows ends the field at
		// its recorded size even if the creator read less.
		T createFromParcel = (T) creator.createFromParcel(parcel);
		parcel.setDataPosition(start + size);
		return createFromParcel;
	}

	@NonNull
	public static <T> T[] readTypedArray(@NonNull Parcel parcel, @NonNull int i, @NonNull Parcelable.Creator<T> creator) {
		int size = readObjectSize(parcel, i);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		// Parcel.createTypedArray reads a count and then, for each item, an int that is 0 for
		// null. writeTypedArray writes each item's nonzero payload length in that slot.
		T[] createTypedArray = parcel.createTypedArray(creator);
		parcel.setDataPosition(start + size);
		return createTypedArray;
	}

	public static void writeIntArray(@NonNull Parcel parcel, @NonNull int i, @NonNull int[] iArr, @NonNull boolean writeNull) {
		// Every object writer below follows this pattern. A non-null value gets a header, its
		// payload and a patched length. A null value with writeNull gets a size-0 header, which
		// the readers turn back into null. A null value without writeNull writes nothing, so the
		// field is absent.
		if (iArr != null) {
			int beginObjectHeader = beginObjectHeader(parcel, i);
			parcel.writeIntArray(iArr);
			finishObjectHeader(parcel, beginObjectHeader);
		} else if (writeNull) {
			writeSize(parcel, i, 0);
		}
	}

	public static void writeString(@NonNull Parcel parcel, @NonNull int i, @NonNull String str, @NonNull boolean writeNull) {
		if (str != null) {
			int beginObjectHeader = beginObjectHeader(parcel, i);
			parcel.writeString(str);
			finishObjectHeader(parcel, beginObjectHeader);
		} else if (writeNull) {
			writeSize(parcel, i, 0);
		}
	}

	/**
	 * Compares a size the caller already holds. checkHeaderSize first reads the size from the
	 * header, which may consume an extended size int. A mismatch gives a message such as "Expected
	 * size 4 got 8 (0x8)".
	 */
	public static void checkSize(Parcel parcel, int i, int right) {
		if (i != right) {
			String num = Integer.toHexString(i);
			throw new SafeParcelReader.ParseException(new StringBuilder(String.valueOf(num).length() + 46).append("Expected size ").append(right)
					.append(" got ").append(i).append(" (0x").append(num).append(")").toString(), parcel);
		}
	}

	public static void checkHeaderSize(Parcel parcel, int i, int right) {
		int readObjectSize = readObjectSize(parcel, i);
		if (readObjectSize != right) {
			String num = Integer.toHexString(readObjectSize);
			throw new SafeParcelReader.ParseException(new StringBuilder(String.valueOf(num).length() + 46).append("Expected size ").append(right)
					.append(" got ").append(readObjectSize).append(" (0x").append(num).append(")").toString(), parcel);
		}
	}

	public static void writeByteArrays(@NonNull Parcel parcel, @NonNull int i, @NonNull byte[][] bArr, @NonNull boolean writeNull) {
		if (bArr == null) {
			if (writeNull) {
				writeSize(parcel, i, 0);
				return;
			}
			return;
		}
		int headerStart = beginObjectHeader(parcel, i);
		int length = bArr.length;
		// The count comes first so readByteArrays knows how many arrays follow.
		parcel.writeInt(length);
		for (byte[] bytes : bArr) {
			parcel.writeByteArray(bytes);
		}
		finishObjectHeader(parcel, headerStart);
	}

	public static void writeBundle(@NonNull Parcel parcel, @NonNull int i, @NonNull Bundle bundle, @NonNull boolean writeNull) {
		if (bundle == null) {
			if (writeNull) {
				writeSize(parcel, i, 0);
				return;
			}
			return;
		}
		int headerStart = beginObjectHeader(parcel, i);
		parcel.writeBundle(bundle);
		finishObjectHeader(parcel, headerStart);
	}

	public static void writeParcelable(@NonNull Parcel parcel, @NonNull int i, @NonNull Parcelable parcelable, @NonNull int i2, @NonNull boolean writeNull) {
		if (parcelable == null) {
			if (writeNull) {
				writeSize(parcel, i, 0);
				return;
			}
			return;
		}
		int headerStart = beginObjectHeader(parcel, i);
		// i2 is passed through as the writeToParcel flags.
		parcelable.writeToParcel(parcel, i2);
		finishObjectHeader(parcel, headerStart);
	}

	public static <T extends Parcelable> void writeTypedArray(@NonNull Parcel parcel, @NonNull int i, @NonNull T[] parcelables, @NonNull int i2, @NonNull boolean writeNull) {
		if (parcelables == null) {
			if (writeNull) {
				writeSize(parcel, i, 0);
				return;
			}
			return;
		}
		int headerStart = beginObjectHeader(parcel, i);
		int length = parcelables.length;
		parcel.writeInt(length);
		for (int i3 = 0; i3 < length; i3++) {
			T item = parcelables[i3];
			// A null item is written as a bare 0. A present item gets its payload length through
			// writeParcelableWithSize, and that length is nonzero whenever the item writes any
			// bytes.
			if (item == null) {
				parcel.writeInt(0);
			} else {
				writeParcelableWithSize(parcel, item, i2);
			}
		}
		finishObjectHeader(parcel, headerStart);
	}


	public static void writeBinder(@NonNull Parcel parcel, @NonNull int i, @NonNull IBinder iBinder, @NonNull boolean writeNull) {
		if (iBinder == null) {
			if (writeNull) {
				writeSize(parcel, i, 0);
				return;
			}
			return;
		}
		int headerStart = beginObjectHeader(parcel, i);
		parcel.writeStrongBinder(iBinder);
		finishObjectHeader(parcel, headerStart);
	}


	public static boolean saveBitmap(Bitmap bitmap, OutputStream outputStream,  ImageStorage.CompressOption compressOption) {
		if (outputStream != null) {
			try {
				// Quality 100 applies to JPEG; PNG ignores it. The stream is closed unless an
				// exception is thrown, and a null stream gives false.
				boolean compressed = bitmap.compress(compressOption == ImageStorage.CompressOption.PNG? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
				return compressed;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static boolean isSmallEnough(int width, int height) {
		// A value of Integer.MIN_VALUE in either dimension gives false, even though it is below
		// both limits. Both bounds are inclusive: 512x384 passes and 513x100 fails.
		return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
	}


	public static boolean deleteMediaFile(Context context, Uri mediaStoreUri, String path) {
		// The result reflects only the file deletion. It stays true when the file did not exist,
		// and a failure to remove the MediaStore row is only logged.
		boolean fileDeleted = true;
		File m = new File(path);
		if(m.exists()){
			fileDeleted = m.delete();
		}

		try {
			context.getContentResolver().delete(mediaStoreUri, null, null);
		} catch (Exception exception) {
			Log.d("error",new StringBuilder("").append(exception.getMessage()).toString());
		}
		return fileDeleted;
	}


	public static boolean copyFile(File oldLocation, File newLocation) {


		try {
			// A missing target is created first; an existing one is truncated by FileOutputStream
			// and then overwritten.
			if(newLocation.exists() || newLocation.createNewFile()) {
				FileChannel src = null;
				FileChannel dst = null;
				try {
					src = new FileInputStream(oldLocation).getChannel();
					dst = new FileOutputStream(newLocation).getChannel();
					dst.transferFrom(src, 0, src.size());
				} catch (Throwable e) {
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					throw e;
				}
				src.close();
				dst.close();

				// Success is confirmed by checking that the target exists, not by the number of
				// bytes transferred.
				return AndroidUtils.fileExists(newLocation.getPath());
			}

		} catch (IOException e) {


			return false;
		}
		return false;
	}

	public static Uri getMediaUriForFile(Context context, File file) {
		ContentResolver contentResolver = context.getContentResolver();
		// Looks up rows in the external Files table whose _data equals the path, newest first; a
		// null cursor gives null.
		Cursor fileCursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, "date_modified desc");
		if (fileCursor == null) {
			return null;
		}
		fileCursor.moveToFirst();
		Uri parse;
		// No match inserts a new row for the path and returns the insert's URI, which may be null.
		// A match returns the Files URI with the row id appended. The cursor is closed in both
		// branches.
		if (fileCursor.isAfterLast()) {
			fileCursor.close();
			ContentValues contentValues = new ContentValues();
			contentValues.put("_data", file.getPath());
			parse = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
		} else {
			int id = fileCursor.getInt(fileCursor.getColumnIndex("_id"));
			parse = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
			fileCursor.close();
		}
		return parse;
	}

	public static boolean isExternalMediaUri(Uri uri) {
		// Matches only content URIs with the "media" authority; null gives false.
		return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
	}

	public static boolean insertIntoMediaStore(File file, Context context) {
		ContentValues contentValues;
		Uri insert;
		if (!file.exists()) {
			return false;
		}
		// On API 29 and above, false is returned without inserting anything; a missing file also
		// gives false.
		if (Build.VERSION.SDK_INT >= 29) {
			return false;
		}
		ContentResolver contentResolver = context.getContentResolver();
		contentValues = new ContentValues();
		contentValues.put("_data", file.getPath());
		insert = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
		if (insert != null) {
			return true;
		}
		return false;
	}

	/**
	 * These are thin wrappers. An and-selector keeps sizes that pass every given selector, and an
	 * or-selector uses the first given selector that yields any sizes.
	 */
	public static SizeSelector allOfSelectors(SizeSelector... transforms){
		return SizeSelectors.and(transforms);
	}
	public static SizeSelector filterSelector(SizeSelectors.Filter op){
		return SizeSelectors.withFilter(op);
	}
	public static SizeSelector anyOfSelectors(SizeSelector... transforms){
		return SizeSelectors.or(transforms);
	}
	public static SizeSelector maxWidthSelector(int width){
		return SizeSelectors.maxWidth(width);
	}
	public static SizeSelector maxHeightSelector(int height){
		return SizeSelectors.maxHeight(height);
	}

	public static BaseAction combineActions(BaseAction... actions) {
		return Actions.together(actions);
	}

	public static int exifToDegrees(int exifOrientation) {
		int degrees = 0;
		// EXIF orientations 6 and 5 give 90, 3 and 4 give 180, and 8 and 7 give 270; every other
		// value gives 0. The mirrored variants 5, 4 and 7 share the rotation of their pair, and
		// the mirroring is dropped.
		if (exifOrientation != 6 && exifOrientation != 5) {
			if (exifOrientation != 3 && exifOrientation != 4) {
				if (exifOrientation == 8 || exifOrientation == 7) {
					degrees = 270;
				}
			} else {
				degrees = 180;
			}
		} else {
			degrees = 90;
		}

		return degrees;
	}

	public static int getExifRotation(Context context, Uri selectedImg, String filePath) {
		int rotationValue = 0;
		try {
			ExifInterface ei;
			// On API 29 and above the image is read through a descriptor opened from the URI. It
			// can be closed right after construction because ExifInterface reads the attributes in
			// its constructor. Below 29 filePath is read directly, after a change notification on
			// the URI.
			if (Build.VERSION.SDK_INT >= 29) {
				ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedImg, "r");
				if (parcelFileDescriptor == null) {
					return 0;
				}
				try {
					ei = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
				} finally {
					parcelFileDescriptor.close();
				}
			} else {
				context.getContentResolver().notifyChange(selectedImg, null);
				File imageFile = new File(filePath);
				ei = new ExifInterface(imageFile.getAbsolutePath());
			}
			int orientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three plain rotations map here; transposed or flipped orientations give 0,
			// unlike in exifToDegrees.
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90: {
					rotationValue = 90;
					break;
				}

				case ExifInterface.ORIENTATION_ROTATE_180: {
					rotationValue = 180;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270: {
					rotationValue = 270;
					break;
				}
				default:
					rotationValue = 0;
					break;
			}
			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotationValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotationValue;
	}


	/* returns a new filter instance for the given filter type */
	public static GlFilter createFactory(FilterType filterType, Object... params)
	{

		// NONE and any unlisted type get the default.
		switch (filterType)
		{
			// A null filterType throws NullPointerException at the switch.
			case AUTOFIX:
				return new AutoFixFilter();
			case BLACKWHITE:
				return new BlackWhiteFilter();
			case LIGHTEN:
				return new FillLightFilter();
			case DARK:
			{
				// DARK is a GammaFilter fixed at 1.5, the same type that GAMMA builds from a
				// caller value.
				GammaFilter filter = new GammaFilter();
				filter.setGamma(1.5f);
				return filter;
			}
			case CROSSPROCESS:
				return new CrossProcessFilter();
			case DOCUMENTARY:
				return new DocumentaryFilter();
			case DUOTONE:
				return new DuotoneFilter();
			case GRAYSCALE:
				return new GrayscaleFilter();
			case FISHEYE:
				return new FishEyeFilter();
			case GRAIN:
				return new GrainFilter();
			case LOMOISH:
				return new LomoFilter();
			case NEGATIVE:
				return new NegativeFilter();
			case POSTERIZE:
				return new PosterizeFilter();
			case SATURATE:
				return new SaturateFilter();
			case SEPIA:
				return new SepiaFilter();
			case SHARPEN:
				return new SharpenFilter();
			case HOTTEMP:
			{
				TemperatureFilter filter = new TemperatureFilter();
				// Cases 17 and 18 build the same filter with opposite signs of temperature.
				filter.temperature = 0.5f;
				return filter;
			}
			case COLDTEMP:
			{
				TemperatureFilter filter = new TemperatureFilter();
				filter.temperature = -0.5f;
				return filter;
			}
			case TINT:
				return new TintFilter();
			case VIGNETTE:
				return new VignetteFilter();
			case GAMMA:
			{
				GammaFilter filter = new GammaFilter();
				// Only GAMMA reads params. A single Float is used as is; any other single value is
				// parsed from its string form and throws NumberFormatException when it is not
				// numeric. Any other count uses 1.0.
				if (params.length == 1)
				{
					filter.setGamma(params[0] instanceof Float ? (Float) params[0] : Float.valueOf(String.valueOf(params[0])));
				}
				else
				{
					filter.setGamma(1.0f);
				}
				return filter;
			}
			case HUE:
			{
				HueFilter duo = new HueFilter();
				// HUE and OIL use fixed settings here (hue 1, oil range 3); callers cannot pass
				// values for them.
				duo.hue = 1f;
				return duo;
			}
			case INVCOLOR:
				return new InvertFilter();
			case OLD:
				return new SepiaMatrixFilter();
			case OIL:
			{
				OilFilter filter = new OilFilter();
				filter.oilRange = 3.0f;
				return filter;
			}
			case HDR:
				return new HdrFilter();
			default:
				return new PassThroughFilter();
		}
	}

}
