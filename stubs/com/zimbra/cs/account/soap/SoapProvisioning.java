// Stand-in for the mail server's admin client: a plain sign-in over the mail store folder named by
// the system property zimbra.store; an account is known when it has a folder there.
package com.zimbra.cs.account.soap;

import com.zimbra.common.account.Key;
import com.zimbra.common.auth.ZAuthToken;
import com.zimbra.common.service.ServiceException;

import java.io.File;

public class SoapProvisioning {

	private final File magasin = new File(System.getProperty("zimbra.store"));

	public static SoapProvisioning getAdminInstance() {
		return new SoapProvisioning();
	}

	public String soapGetURI() {
		return magasin.toURI().toString();
	}

	public DelegateAuthResponse delegateAuth(Key.AccountBy par, String compte, int duree) throws ServiceException {
		if (!new File(magasin, compte).isDirectory()) {
			throw new ServiceException("compte inconnu : " + compte, null);
		}
		return new DelegateAuthResponse(new ZAuthToken(compte));
	}

	public static class DelegateAuthResponse {

		private final ZAuthToken jeton;

		DelegateAuthResponse(ZAuthToken jeton) {
			this.jeton = jeton;
		}

		public ZAuthToken getAuthToken() {
			return jeton;
		}
	}
}
