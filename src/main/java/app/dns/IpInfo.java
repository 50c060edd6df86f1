package app.dns;

/**
 * One candidate IP address with a weight, a TTL in seconds and the time it was recorded. Addresses
 * sort by weight and expire by TTL.
 */
public class IpInfo implements Comparable<IpInfo> {
	private String ip;
	private int weight;
	private int ttl;
	private int origTtl;
	private String ispCode;
	private long timeStamp;

	@Override
	public int compareTo(IpInfo another) {
		if (another == null) {
			return weight;
		}
		// Higher weights sort first. Example: with this at 5 and another at 9 the result is 4, so
		// this sorts after the other.
		return another.weight - this.weight;
	}

	public boolean isValid() {
		long now = System.currentTimeMillis();
		// The elapsed milliseconds are cut to whole seconds. Example: with ttl 10, 9.9 s elapsed
		// gives 9, which is valid; 10.0 s gives 10, which is no longer valid.
		return (ttl > (now - timeStamp) / 1000);
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIspCode(String ispCode) {
		this.ispCode = ispCode;
	}

	public void setOrigTtl(int origTtl) {
		this.origTtl = origTtl;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "IpInfo{" +
				"ip='" + ip + '\'' +
				", weight=" + weight +
				", ttl=" + ttl +
				", origTtl=" + origTtl +
				", ispCode='" + ispCode + '\'' +
				", timeStamp=" + timeStamp +
				'}';
	}
}
