package cn.norvero.bdlsspace.controllers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.caltevan.utils.MLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's QR codes: a member's QR is a link to the member's page on the mobile web
 * ({mobile web}/member?id={user id}); scanned codes are sorted by what they hold.
 */
public class QRController {

    public static final int QR_TYPE_UNKNOWN = 0;
    /**
     * A member of this app: its profile opens.
     */
    public static final int QR_TYPE_MEMBER = 1;
    /**
     * Any other page of the app's mobile web.
     */
    public static final int QR_TYPE_APP_WEB = 2;
    /**
     * A web address elsewhere.
     */
    public static final int QR_TYPE_WEB = 3;

    private static final String MEMBER_PATH = "member";
    private static final String PARAM_ID = "id";
    private static final String TAG = QRController.class.getSimpleName();

    private static final int QR_SIZE = 600;
    /**
     * The logo takes this fraction of the code's width; the high error correction level keeps the
     * code readable under it.
     */
    private static final float LOGO_SCALE = 0.2f;

    /**
     * {mobileWebUrl}/member?id={memberId}
     */
    public static String compileMemberQRContentById(String mobileWebUrl, String memberId) {
        Uri.Builder builder = Uri.parse(mobileWebUrl).buildUpon();
        builder.appendPath(MEMBER_PATH);
        builder.appendQueryParameter(PARAM_ID, memberId);
        return builder.toString();
    }

    public static int getQRType(String qr) {
        if (TextUtils.isEmpty(qr)) {
            return QR_TYPE_UNKNOWN;
        }
        Uri uri = Uri.parse(qr.trim());
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return QR_TYPE_UNKNOWN;
        }
        String mobileWeb = ServerRequest.getMobileWebUriBuilder().toString();
        if (qr.trim().startsWith(mobileWeb)) {
            if (MEMBER_PATH.equals(uri.getLastPathSegment()) && !TextUtils.isEmpty(uri.getQueryParameter(PARAM_ID))) {
                return QR_TYPE_MEMBER;
            }
            return QR_TYPE_APP_WEB;
        }
        return QR_TYPE_WEB;
    }

    /**
     * The id of a member QR; null for any other code.
     */
    public static String getMemberIdFromQR(String qr) {
        if (TextUtils.isEmpty(qr)) {
            return null;
        }
        return Uri.parse(qr.trim()).getQueryParameter(PARAM_ID);
    }

    /**
     * A black on white QR code of content, with logo drawn in its middle when given. Null when the
     * content can't be encoded.
     */
    public static Bitmap generateQR(String content, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            MLog.e(TAG, e);
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int logoWidth = (int) (width * LOGO_SCALE);
            int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
