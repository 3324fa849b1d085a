package tracking;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import analytics.config.SdkLogger;

/**
 * Static helpers for hashing; the private constructor keeps the class from being instantiated.
 */
public final class SecurityUtils {

 public static final String TAG = "SeSecurityUtils";

 private SecurityUtils() {
 }

 public static String getSeedName(){
  return "SEED_KEY_PLACEHOLDER";
 }

 public static String getSignKey(){
  return "ALT_KEY_PLACEHOLDER";
 }

 /**
  * Calculate HMAC-MD5 of an ASCII string with a UTF-8 key, return hex string.
  *
  * @param content content
  * @param secret hmac secret
  * @return lower-case hex digest string, null on failure
  */
 public static String hmacMd5Hex(String content, String secret) {
  String res = null;
  Mac mac;
  try {
   SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5");
   mac = Mac.getInstance("HmacMD5");
   mac.init(keySpec);
   // Characters outside ASCII are encoded as '?', so two inputs that differ only in such
   // characters give the same digest.
   byte[] hash = mac.doFinal(content.getBytes(StandardCharsets.US_ASCII));
   StringBuilder sb = new StringBuilder();
   for (byte b : hash) {
    // The mask stops negative bytes from sign-extending, and the padding keeps two digits per
    // byte; 0x0a becomes "0a", not "a".
    String hex = Integer.toHexString(b & 0xFF);
    if (hex.length() == 1) {
     sb.append('0');
    }
    sb.append(hex);
   }
   res = sb.toString();
  } catch (InvalidKeyException | NoSuchAlgorithmException e) {
   SdkLogger.error(TAG, "get h mac failed");
  }
  return res;
 }
}
