/*
 * Factory interface from which a client gets its URL provider and its signer.
 */
package common.network.mvideo;

/**
 * Supplies the base URL and the signer of an MVideoClient.
 */
public interface MVideoClientFactory {
	public HttpUrlProvider newHttpUrlProvider();

	public Signer newSigner();
}
