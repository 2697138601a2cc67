/*
 * Trust manager that passes client and server certificate checks to the platform's default
 * X509TrustManager. It looks that manager up again on every check, from a TrustManagerFactory set
 * up with the default keystore. Any failure in the lookup surfaces as a CertificateException,
 * which rejects the chain.
 */
package com.tallarex.ssknife.ad.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class  MyX509TrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException {
		// An exception thrown by the default manager passes straight to the TLS layer.
		defaultTrustManager().checkClientTrusted(arg0, arg1);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException {
		defaultTrustManager().checkServerTrusted(arg0, arg1);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	// 使用系统默认的证书校验
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore makes the factory load the system default trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager the factory returns is used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

}
