/*
 * Builds Qiniu upload tokens for a bucket; the shared Auth object is created from the two key
 * constants on the first call and then reused for every later call.
 */
package com.pririza.util;

import com.qiniu.util.Auth;

public class QiniuUtil {
	public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static Auth auth = null;

	public static String getUpToken0(String bucketName) {
		if (auth == null)
			auth = Auth.create(ACCESS_KEY, SECRET_KEY);
		return auth.uploadToken(bucketName);
	}
}
