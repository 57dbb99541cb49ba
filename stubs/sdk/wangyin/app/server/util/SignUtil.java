/*
 * Stand-in for the WePay (网银) merchant signing helper, which no registry serves. It signs for
 * real: the trade's fields, less the unsigned ones, as sorted name=value pairs, with SHA1withRSA.
 */
package wangyin.app.server.util;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

public class SignUtil {

	public static String signString(Object object, List<String> unSignedKeys) throws IllegalAccessException {
		TreeMap<String, String> fields = new TreeMap<String, String>();
		for (Field f : object.getClass().getDeclaredFields()) {
			if (unSignedKeys.contains(f.getName())) {
				continue;
			}
			f.setAccessible(true);
			Object value = f.get(object);
			if (value != null) {
				fields.put(f.getName(), value.toString());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String name : fields.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(name).append('=').append(fields.get(name));
		}
		return sb.toString();
	}

	/**
	 * @param privateKey Base64 PKCS#8 RSA private key
	 */
	public static byte[] sign(byte[] data, String privateKey) throws Exception {
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
		signature.update(data);
		return signature.sign();
	}
}
