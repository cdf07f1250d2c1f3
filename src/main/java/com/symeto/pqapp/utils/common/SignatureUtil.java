/*
 * Fingerprints the app's signing certificate by hashing the first signature's bytes and formatting
 * the digest as uppercase hex. The MD5 form feeds isSignatureMatch, which compares it, ignoring
 * case, with a string rebuilt from an embedded byte array. A private helper also builds a
 * colon-separated SHA-1 form. Failures are caught: the MD5 path logs the error and yields an empty
 * string, and the SHA-1 path prints the stack trace and yields null.
 */
package com.symeto.pqapp.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Locale;

public class SignatureUtil {
    private static String bytesToHex(byte[] bytes) {
        char hexDigits[] = { '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // The output is exactly twice the input length, for example 32 characters for a 16-byte
        // MD5 digest.
        char[] resultCharArray =new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first: for 0xAB the int value -85 shifted
            // right unsigned by 4 and masked gives 0xA, and b & 0xf then gives 0xB, so the pair is
            // "AB".
            resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * The lint warning for GET_SIGNATURES is suppressed here, and the work happens in
     * getSignatureMd5 with this app's own package name.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getPackageSignatureMd5(Context context) {
        return getSignatureMd5(context, context.getPackageName());
    }

    public static String getSignatureMd5(Context context, String packageName) {
        // Stays empty if anything below throws, such as when the package name is not installed.
        String value = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so a package signed with several certificates is
            // fingerprinted by that one alone.
            Signature signature = pi.signatures[0];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(signature.toByteArray());
            value = bytesToHex(digest.digest());
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
        return value;
    }

    public static Boolean isSignatureMatch(Activity activity) {
        String signature = getPackageSignatureMd5(activity);
        // The expected value is rebuilt from the byte array with the platform default charset on
        // every call and compared case-insensitively, so lowercase and uppercase hex both match.
        String expectedSign = new String(new byte[] { 67, 50, 69, 57, 57, 48, 68, 68, 49, 69, 48, 56, 50, 49, 56, 55, 65, 67, 68, 69, 67, 52, 50, 51, 70, 56, 69, 65, 65, 68, 68, 54 });
        return signature.equalsIgnoreCase(expectedSign);
    }

    private static String getSha1Signature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            // 签名信息
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops leading zeros, so a byte such as 0x0A gives "A" and is
                // padded here to "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon appended after the last byte, so "0A:FF:" becomes "0A:FF".
            return result.substring(0, result.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
