/*
 * Hashes a string with SHA-256, taking its bytes in the platform default charset, and returns 64
 * lowercase hex characters, or null if SHA-256 is unavailable.
 */
package com.belvatia.GPUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption
{

	public static String Encrypt(String strSrc)
	{
		MessageDigest md = null;
		String strDes = null;
		byte[] bt = strSrc.getBytes();
		String encName = "SHA-256";
		try
		{

			md = MessageDigest.getInstance(encName);
			md.update(bt);
			// 摘要转为十六进制字符串
			StringBuilder des = new StringBuilder();
			for (byte b : md.digest())
			{
				des.append(String.format("%02x", b));
			}
			strDes = des.toString();

		} catch (NoSuchAlgorithmException e)
		{
			return null;
		}
		return strDes;
	}
}
