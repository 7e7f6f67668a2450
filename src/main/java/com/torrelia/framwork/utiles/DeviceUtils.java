/*
 * Static helpers for device screens, with no state beyond the constant tables. Capability checks
 * go through deviceInfo and presetInfo, which ask ZJViewerSdk for a device instance and turn an
 * empty id or a RuntimeException into null, so checks answer false or fall back to the given SDK
 * version instead of throwing. SDK version texts become ints through parseSdkVersion and are
 * compared with NEW_SDK_VERSION, while app version names are compared part by part in
 * compareVersions. Bitmap helpers return a new bitmap, or the input itself when there is nothing
 * to do. The share-folder save and getSharePath both build their path from shareDir, so a file
 * saved by name can be found again by that name.
 */
package com.torrelia.framwork.utiles;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.tools.AppInstallUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Device-related helpers: device id / SDK capability checks (read from the camera SDK's cached
 * device info), byte conversions, bitmap processing, QR codes, sharing paths and country codes.
 *
 * SDK versions are ints like 0x03060000 (= 3.6.0.0). Byte conversions are 4-byte little-endian.
 */
public final class DeviceUtils {

    /** Devices below this SDK version (3.0.0.0) are "old SDK" devices. */
    public static final int NEW_SDK_VERSION = 0x03000000;
    /** Presets a device can hold. */
    public static final int MAX_PRESET_COUNT = 6;
    /** QR code bitmap side in px. */
    public static final int QR_SIZE = 600;

    /**
     * The whole trimmed text must match: an optional single '+' then 5 to 15 digits, so "12345"
     * matches and "1234" or "+12-345" do not.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");

    private DeviceUtils() {
    }

    // ---- strings / ids ----

    /** Not null, not empty and not the text "null". */
    public static boolean isNotEmpty(String s) {
        // The trim applies only to the "null" test: " NULL " is rejected, while a whitespace-only
        // string is not empty for TextUtils and trims to "", so it counts as not empty.
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmptyId(String deviceId) {
        // Unlike isNotEmpty, whitespace-only ids count as empty here, and every SDK look-up below
        // relies on this guard.
        return deviceId == null || deviceId.trim().isEmpty();
    }

    public static boolean isValidDeviceId(String deviceId) {
        // Returns before touching the application context, so an empty id never reaches
        // DeviceParamsUtils.
        if (isEmptyId(deviceId)) {
            return false;
        }
        try {
            // The format rule itself lives in DeviceParamsUtils; any RuntimeException from it
            // gives false rather than reaching the caller.
            return DeviceParamsUtils.Companion.getInstance(BaseApplication.getInstance()).isValidDeviceId(deviceId);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static DeviceBean deviceInfo(String deviceId) {
        if (isEmptyId(deviceId)) {
            return null;
        }
        try {
            // Null means the SDK has no info or threw; callers read that as "feature not
            // supported" instead of failing.
            return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Area-based time-zone devices (the device reports a time-zone area). */
    public static boolean isNewDeviceId(String deviceId) {
        DeviceBean info = deviceInfo(deviceId);
        // A non-empty DST area is the only marker; an unknown device counts as not new.
        return info != null && !TextUtils.isEmpty(info.getDstArea());
    }

    /** Devices that take only the time when setting zone and time (zone comes from their area). */
    public static boolean isTimeOnlyZoneDevice(String deviceId) {
        return isNewDeviceId(deviceId);
    }

    public static boolean isOldSdk(int sdkVersion) {
        return sdkVersion < NEW_SDK_VERSION;
    }

    public static boolean isSupportedSdkVersion(int sdkVersion) {
        return !isOldSdk(sdkVersion);
    }

    public static boolean isOldSdk(String sdkVersion) {
        // Unreadable text parses to 0, which counts as old and unsupported.
        return isOldSdk(parseSdkVersion(sdkVersion));
    }

    public static boolean isSupportedSdkVersion(String sdkVersion) {
        return isSupportedSdkVersion(parseSdkVersion(sdkVersion));
    }

    /**
     * SDK version text to the int form: "0x03060000" (hex), "3.6.0.0" (dotted, one byte per part)
     * or a decimal int; 0 when unreadable.
     */
    public static int parseSdkVersion(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        try {
            if (t.startsWith("0x") || t.startsWith("0X")) {
                // Parsed as a long so eight hex digits above 0x7FFFFFFF do not fail, then cast to
                // keep the low 32 bits; "0x03060000" gives 50724864.
                return (int) Long.parseLong(t.substring(2), 16);
            }
            if (t.contains(".")) {
                // Each part is stripped of non-digits before parsing, so "3.6b.0" reads as 3.6.0,
                // and a part with no digits reads as 0.
                String[] parts = t.split("\\.");
                int v = 0;
                // Exactly four parts are packed high to low, each masked to one byte: "3.6" gives
                // 3,6,0,0 = 0x03060000; a fifth part is ignored and a part of 256 keeps only its
                // low byte, 0.
                for (int i = 0; i < 4; i++) {
                    int p = i < parts.length ? Integer.parseInt(parts[i].replaceAll("[^0-9]", "").isEmpty() ? "0" : parts[i].replaceAll("[^0-9]", "")) : 0;
                    v = (v << 8) | (p & 0xff);
                }
                return v;
            }
            return (int) Long.parseLong(t);
        } catch (NumberFormatException e) {
            // Covers any unparsable form, for example "abc" or a dotted part too long for an int.
            return 0;
        }
    }

    /**
     * Log collection: the device's own "supports log collection" flag when the SDK knows the
     * device, otherwise a new-enough SDK version.
     */
    public static boolean isSupportCollectLog(int sdkVersion, String deviceId) {
        DeviceBean info = deviceInfo(deviceId);
        if (info != null) {
            // When the SDK knows the device its own flag wins, whatever sdkVersion says.
            return info.isSupportLogCollect();
        }
        // Fallback for unknown devices: a positive version of at least 3.0.0.0.
        return sdkVersion > 0 && !isOldSdk(sdkVersion);
    }

    public static boolean supportsSendLog(int sdkVersion, String deviceId) {
        return isSupportCollectLog(sdkVersion, deviceId);
    }

    public static boolean isLogSupported(int sdkVersion, String deviceId) {
        return isSupportCollectLog(sdkVersion, deviceId);
    }

    /** Full-duplex talk needs a new-SDK device. */
    public static boolean isDuplexTalkSupported(String deviceId) {
        DeviceBean info = deviceInfo(deviceId);
        // Unknown devices get false; there is no version fallback here, unlike
        // isSupportCollectLog.
        return info != null && !isOldSdk(info.getSdkVersion());
    }

    private static PresetInfo presetInfo(String deviceId) {
        if (isEmptyId(deviceId)) {
            return null;
        }
        try {
            // Same guard pattern as deviceInfo, for the preset data.
            return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getPresetInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isPresetSupported(String deviceId) {
        PresetInfo info = presetInfo(deviceId);
        return info != null && info.isSupportPreset();
    }

    /** Supports presets and holds fewer than {@link #MAX_PRESET_COUNT}. */
    public static boolean isPresetAddable(String deviceId) {
        PresetInfo info = presetInfo(deviceId);
        // A null preset list counts as empty and so addable; with 6 stored presets, 6 < 6 fails
        // and the answer is false.
        return info != null && info.isSupportPreset()
                && (info.getPresetList() == null || info.getPresetList().size() < MAX_PRESET_COUNT);
    }

    /** Phone number: 5..15 digits, optional leading '+'. */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    /** Password: 6..32 characters, no whitespace. */
    public static boolean isPasswordValid(String pwd) {
        // Length counts UTF-16 chars, so 6 to 32 inclusive passes this step.
        if (pwd == null || pwd.length() < 6 || pwd.length() > 32) {
            return false;
        }
        // Any whitespace anywhere, including tabs or newlines, rejects the password.
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isWhitespace(pwd.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPassword(String pwd) {
        return isPasswordValid(pwd);
    }

    /** true when version (dotted, e.g. "2.3.10") is newer than the installed version name. */
    public static boolean hasNewVersion(Context context, String version) {
        // Numeric per part: "2.3.10" against an installed "2.3.9" is newer, although a plain
        // string comparison would rank it lower.
        return compareVersions(version, AppInstallUtils.getVerName(context)) > 0;
    }

    static int compareVersions(String a, String b) {
        // Characters other than digits and dots are dropped first, so "v2.3" reads as "2.3", and
        // null reads as having no parts.
        String[] pa = a == null ? new String[0] : a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b == null ? new String[0] : b.replaceAll("[^0-9.]", "").split("\\.");
        // Missing trailing parts count as 0, so "2.3" equals "2.3.0".
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                // The first differing part decides; later parts are not looked at.
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /** Stores the device list as JSON in the "device_cache" preferences (key "device_list"). */
    public static void cacheDevices(Context context, List<?> devices) {
        if (context == null || devices == null) {
            return;
        }
        try {
            // Overwrites the previous list under the fixed file and key; if serialising or storing
            // throws, nothing new is written.
            EasySP.getInstance(context, "device_cache").putString("device_list", new Gson().toJson(devices));
        } catch (RuntimeException ignored) {
            // not serialisable: nothing cached
        }
    }

    // ---- bytes ----

    public static byte[] intToByteArray(int value) {
        // Lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}, which bytesToInt turns
        // back into the same int.
        return new byte[]{
                (byte) (value & 0xff),
                (byte) ((value >> 8) & 0xff),
                (byte) ((value >> 16) & 0xff),
                (byte) ((value >> 24) & 0xff)};
    }

    /** First four bytes, little-endian; 0 for shorter input. */
    public static int bytesToInt(byte[] b) {
        if (b == null || b.length < 4) {
            return 0;
        }
        // Masking each byte with 0xff stops sign extension, so a byte 0x80 adds only 0x80 and not
        // all higher bits; bytes past the fourth are ignored.
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    /** IPv4 from the little-endian int Android's DhcpInfo uses, e.g. "192.168.1.1". */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    // ---- bitmaps ----

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same object rather than a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        // Filtering is on; for angles that are not multiples of 90 the result is the rotated
        // image's bounding box, so it is larger than the input.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Centred square crop. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // For 1920x1080 the side is 1080, x is 420 and y is 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    /** Scaled copy; the original when a size is not positive. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Returns the same object, not a copy, when nothing is scaled.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Panoramic (fish-eye) frame to a thumbnail: the 16:9 rectangle inscribed in the image circle
     * (circle diameter = the shorter side, centred).
     */
    public static Bitmap convertPanoramicBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double d = Math.min(w, h);
        // rectangle 16:9 inscribed in a circle of diameter d: diagonal = d
        double unit = d / Math.sqrt(16 * 16 + 9 * 9);
        // At least 1 px, because createBitmap rejects a zero width or height for very small
        // inputs.
        int cw = Math.max(1, (int) (16 * unit));
        int ch = Math.max(1, (int) (9 * unit));
        int x = (w - cw) / 2;
        int y = (h - ch) / 2;
        // For 1920x1080 the crop starts at (489, 275); the clamps keep the rectangle inside the
        // bitmap.
        return Bitmap.createBitmap(bitmap, Math.max(0, x), Math.max(0, y), Math.min(cw, w), Math.min(ch, h));
    }

    public static Bitmap transformPanoramicBitmap(Bitmap bitmap) {
        return convertPanoramicBitmap(bitmap);
    }

    public static Bitmap adjustBitmap(Bitmap bitmap) {
        return convertPanoramicBitmap(bitmap);
    }

    public static Bitmap convertBitmap(Bitmap bitmap) {
        return convertPanoramicBitmap(bitmap);
    }

    /** Panoramic conversion, then a JPEG round trip (quality 85) to keep the stored snapshot small. */
    public static Bitmap convertToJpeg(Bitmap bitmap) {
        Bitmap converted = convertPanoramicBitmap(bitmap);
        if (converted == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 is what makes the decoded result lighter than the converted frame.
        converted.compress(Bitmap.CompressFormat.JPEG, 85, out);
        byte[] data = out.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If the JPEG bytes cannot be decoded, the converted bitmap is returned without
        // compression.
        return decoded != null ? decoded : converted;
    }

    /** Writes the bitmap to filePath (PNG for ".png", else JPEG); true on success. */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws IOException and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension test ignores case, so ".PNG" gives PNG; every other name, whatever its
        // extension, is written as JPEG.
        Bitmap.CompressFormat format = filePath.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG output is lossless and Android ignores the quality
            // for it.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves into the share folder under name (read back with {@link #getSharePath}). */
    public static boolean saveBitmap(Context context, String name, Bitmap bitmap) {
        return saveBitmap(bitmap, shareDir(context) + name);
    }

    public static boolean saveBitmapFile(Context context, String name, Bitmap bitmap) {
        return saveBitmap(context, name, bitmap);
    }

    /** Saves into the phone's picture gallery as "name.jpg"; true on success. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10; older versions store the image in
        // MediaStore's default place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures");
        }
        try {
            // A null Uri means the entry could not be created, and the method returns false.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // A null stream counts as failure; try-with-resources closes the stream even when
                // compress fails.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static String shareDir(Context context) {
        // A null context falls back to the application instance, which is how getSharePath works
        // without a context.
        Context c = context != null ? context : BaseApplication.getInstance();
        return AppInstallUtils.getStoragePath(c, "share/");
    }

    public static String getSharePath(String name) {
        return shareDir(null) + name;
    }

    public static String getImagePath(String name) {
        return getSharePath(name);
    }

    // ---- QR codes ----

    /** Black-on-white QR code of text, {@link #QR_SIZE} px square; null for empty text or on failure. */
    public static Bitmap createQRCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // UTF-8 lets non-ASCII text encode; a margin of 1 keeps a thin quiet zone around the
            // code.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            // The size is read from the matrix rather than assumed to be QR_SIZE, so the pixel
            // array always fits what the writer returned.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major index y * w + x, matching the stride w passed to setPixels.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | RuntimeException e) {
            // Text too long for a QR code gives WriterException and so null.
            return null;
        }
    }

    public static Bitmap createQrCodeBitmap(String text) {
        return createQRCode(text);
    }

    public static Bitmap generateQrBitmap(String text) {
        return createQRCode(text);
    }

    // ---- countries ----

    private static final String[][] CALLING_CODES = {
            {"CN", "86"}, {"HK", "852"}, {"MO", "853"}, {"TW", "886"}, {"US", "1"}, {"CA", "1"},
            {"GB", "44"}, {"DE", "49"}, {"FR", "33"}, {"IT", "39"}, {"ES", "34"}, {"PT", "351"},
            {"NL", "31"}, {"BE", "32"}, {"CH", "41"}, {"AT", "43"}, {"SE", "46"}, {"NO", "47"},
            {"DK", "45"}, {"FI", "358"}, {"IE", "353"}, {"PL", "48"}, {"CZ", "420"}, {"HU", "36"},
            {"GR", "30"}, {"RO", "40"}, {"RU", "7"}, {"UA", "380"}, {"TR", "90"}, {"IL", "972"},
            {"AE", "971"}, {"SA", "966"}, {"EG", "20"}, {"ZA", "27"}, {"NG", "234"}, {"KE", "254"},
            {"IN", "91"}, {"PK", "92"}, {"BD", "880"}, {"LK", "94"}, {"JP", "81"}, {"KR", "82"},
            {"SG", "65"}, {"MY", "60"}, {"TH", "66"}, {"VN", "84"}, {"PH", "63"}, {"ID", "62"},
            {"AU", "61"}, {"NZ", "64"}, {"MX", "52"}, {"BR", "55"}, {"AR", "54"}, {"CL", "56"},
            {"CO", "57"}, {"PE", "51"}
    };

    /** Calling code (no '+') of the SIM / network / locale country; "86" when unknown. */
    public static String getCountryCode(Context context) {
        // The lookup order is SIM country, then network country, then the default locale; the
        // first non-empty one wins.
        String iso = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        if (!TextUtils.isEmpty(iso)) {
            // Upper-cased because the table holds upper-case codes, so "cn" still finds "CN".
            String up = iso.toUpperCase(Locale.US);
            for (String[] row : CALLING_CODES) {
                if (row[0].equals(up)) {
                    return row[1];
                }
            }
        }
        // A country missing from the table gets the same default as an unknown one.
        return "86";
    }

    /** Calling code -> localised country name (first country listed for a shared code). */
    public static Map<String, String> getCountryMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] row : CALLING_CODES) {
            // US and CA share "1"; table order decides, so "1" maps to the US name, and the
            // LinkedHashMap keeps the table order.
            if (!map.containsKey(row[1])) {
                // The country name comes from the default locale, so it changes with the phone's
                // language.
                map.put(row[1], new Locale("", row[0]).getDisplayCountry());
            }
        }
        return map;
    }
}
