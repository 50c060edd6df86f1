/*
 * Carries the outcome of a DNS lookup: a code, a server code, a message, extra text and the
 * resolved DomainInfo. Only domainInfo can be read back. toString prints the codes and texts but
 * leaves out domainInfo.
 */
package app.dns;

public class DnsResult {
	private int code;
	private int serverCode;
	private String message;
	private String extra;
	private DomainInfo domainInfo;

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setServerCode(int serverCode) {
		this.serverCode = serverCode;
	}

	@Override
	public String toString() {
		return "DnsResult{" +
				"code=" + code +
				", serverCode=" + serverCode +
				", message='" + message + '\'' +
				", extra='" + extra + '\'' +
				'}';
	}
}
