package app.dns;

import java.util.Collections;
import java.util.List;

/**
 * Describes a resolved host: its location, ISP, client IP and a list of candidate addresses. The
 * fields are filled through setters. getBestIpInfo picks an address using IpInfo's ordering.
 * toString prints every field, including the candidate list in its current order.
 */
public class DomainInfo {
	private String host;
	private int ipv;
	private String region;
	private String province;
	private String city;
	private String regionCode;
	private String provinceCode;
	private String cityCode;
	private String isp;
	private String ispCode;
	private String isoRegion;
	private String isoRegionCode;
	private String longitude;
	private String latitude;
	private String ip;
	private String cip;
	private int cipv;
	private List<IpInfo> ipInfos;

	/**
	 * Sorts the stored list in place, since getIpInfos returns the field itself, so the list keeps
	 * its new order afterwards. Because compareTo orders by descending weight, the first element
	 * has the highest weight. Example: weights 3, 9 and 5 become 9, 5 and 3, and the entry with
	 * weight 9 is returned. Collections.sort is stable, so among equal weights the earlier entry
	 * wins. A null or empty list yields null. An unmodifiable list makes the sort throw
	 * UnsupportedOperationException. isValid plays no part in the choice.
	 */
	public IpInfo getBestIpInfo() {
		List<IpInfo> ipInfos = getIpInfos();
		if (ipInfos == null || ipInfos.size() == 0) {
			return null;
		}
		Collections.sort(ipInfos);
		return ipInfos.get(0);
	}

	public List<IpInfo> getIpInfos() {
		return ipInfos;
	}

	public void setCip(String cip) {
		this.cip = cip;
	}

	public void setCipv(int cipv) {
		this.cipv = cipv;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIpInfos(List<IpInfo> ipInfos) {
		this.ipInfos = ipInfos;
	}

	public void setIpv(int ipv) {
		this.ipv = ipv;
	}

	public void setIsoRegion(String isoRegion) {
		this.isoRegion = isoRegion;
	}

	public void setIsoRegionCode(String isoRegionCode) {
		this.isoRegionCode = isoRegionCode;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public void setIspCode(String ispCode) {
		this.ispCode = ispCode;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	@Override
	public String toString() {
		return "DomainInfo{" +
				"host='" + host + '\'' +
				", ipv=" + ipv +
				", region='" + region + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", regionCode='" + regionCode + '\'' +
				", provinceCode='" + provinceCode + '\'' +
				", cityCode='" + cityCode + '\'' +
				", isp='" + isp + '\'' +
				", ispCode='" + ispCode + '\'' +
				", isoRegion='" + isoRegion + '\'' +
				", isoRegionCode='" + isoRegionCode + '\'' +
				", longitude='" + longitude + '\'' +
				", latitude='" + latitude + '\'' +
				", ip='" + ip + '\'' +
				", cip='" + cip + '\'' +
				", cipv=" + cipv +
				", ipInfos=" + ipInfos +
				'}';
	}
}
