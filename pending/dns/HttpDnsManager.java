/*
 * Resolves a host name over HTTP DNS and remembers the answer in memory. fetchDnsSync first
 * returns a cached DomainInfo whose best IP is still valid; otherwise it signs the request path,
 * sends a GET, reads the body, parses it and caches the parsed data only when the server code is
 * 0. Each failure stage returns early with its own negative code and puts the exception message in
 * the result's extra. The single shared instance owns the cache, and resolve routes DnsResolver
 * callers through the same path.
 */
package dns;

import app.dns.DnsResult;
import app.dns.DomainInfo;
import app.dns.IpInfo;

import dnsparse.DnsResponseParser;
import dnsparse.ServerResult;

import dnsutil.DnsAuthorization;
import dnsutil.DnsDebug;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public class HttpDnsManager implements DnsResolver {

    public static final DnsResolver INSTANCE = new HttpDnsManager();

    private HttpDnsManager() {
    }

    /**
     * Keyed by host; an entry is dropped when readFromCache finds its best IP missing or invalid,
     * and written again by the next successful fetch.
     */
    private Map<String, DomainInfo> cache = new HashMap<>();

    private DomainInfo readFromCache(String host) {
        DomainInfo domainInfo = cache.get(host);
        if (domainInfo == null) {
            if (DnsDebug.isEnabled()) {
                Logger.debug("HttpDNS", "readFromCache host:" + host + " domainInfo is null");
            }
            return null;
        }
        IpInfo info = domainInfo.getBestIpInfo();
        // An entry whose best IP is missing or no longer valid is evicted here, so the caller
        // falls through to a network lookup instead of serving it.
        if (info == null || !info.isValid()) {
            cache.remove(host);
            if (DnsDebug.isEnabled()) {
                Logger.debug("HttpDNS", "readFromCache host:" + host + " ipInfo is null or invalid");
            }
            return null;
        } else {
            if (DnsDebug.isEnabled()) {
                Logger.debug("HttpDNS", "readFromCache host:" + host + " info: " + info.getIp());
            }
        }
        return domainInfo;
    }

    private void saveDomainInfo(String host, DomainInfo domainInfo) {
        // Null parse data is not cached, so a later call retries the network.
        if (domainInfo == null) {
            return;
        }
        if (DnsDebug.isEnabled()) {
            Logger.debug("HttpDNS", "saveDomainInfo host:" + host + " info:" + domainInfo.getBestIpInfo());
        }
        cache.put(host, domainInfo);
    }

    /**
     * Result codes by stage: a cache hit gives 0 without any network call; URL failure -1000;
     * connection open failure -1001; request or response-code failure -1002; missing input stream
     * -1003; body read failure -1004; an HTTP status other than 200 is returned as the code
     * itself.
     */
    public DnsResult fetchDnsSync(String account, String hospitalId, String uid, String host) {
        if (DnsDebug.isEnabled()) {
            Logger.debug("HttpDNS", "synFetchDns host : " + host);
        }

        DnsResult result = new DnsResult();
        DomainInfo info = readFromCache(host);
        if (info != null) {
            // 内存读取成功
            result.setCode(0);
            result.setMessage("success");
            result.setDomainInfo(info);
            return result;
        }

        // The path is built once and used both for the request URL and for the authorization value
        // below.
        String path = "/api/v2/d?host=" + host + "&format=json";
        // 服务器的URL及path
        String server_url = "" + path;
        if (DnsDebug.isEnabled()) {
            Logger.info("HttpDNS", "server_url : " + server_url);
        }
        // 生成Authorization
        String authorization = DnsAuthorization.create(account, hospitalId, uid, path);
        URL url = null;
        // 生成URL
        try {
            url = new URL(server_url);
        } catch (Exception e) {
            if (DnsDebug.isEnabled()) {
                Logger.error("HttpDNS", server_url + "invalid", e);
            }
            result.setExtra(server_url + "invalid" + e.getMessage());
        }
        if (url == null) {
            result.setCode(-1000);
            result.setMessage("");
            return result;
        }

        // 打开http连接
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            if (DnsDebug.isEnabled()) {
                Logger.error("HttpDNS", server_url, e);
            }
            result.setExtra(server_url + e.getMessage());
            e.printStackTrace();
        }
        if (connection == null) {
            result.setCode(-1001);
            result.setMessage("打开链接出错");
            return result;
        }
        // 在请求头中添加Authorization
        connection.addRequestProperty("Authorization", authorization);

        // -1 marks failure: it stays -1 when setRequestMethod, connect or getResponseCode throws,
        // and getResponseCode itself returns -1 when the response is not valid HTTP.
        int code = -1;
        try {
            connection.setRequestMethod("GET");

            connection.connect();

            code = connection.getResponseCode();

        } catch (IOException e) {
            if (DnsDebug.isEnabled()) {
                Logger.error("HttpDNS", server_url, e);
            }
            result.setExtra(server_url + e.getMessage());
        }
        if (code == -1) {
            // No stream has been opened yet, so releasing the connection is the only cleanup
            // needed.
            connection.disconnect();
            result.setCode(-1002);
            result.setMessage("");
            return result;
        }
        if (code == 200) {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
            } catch (Exception e) {
                if (DnsDebug.isEnabled()) {
                    Logger.error("HttpDNS", server_url, e);
                }
                result.setExtra(server_url + e.getMessage());
            }
            if (inputStream == null) {
                connection.disconnect();
                result.setCode(-1003);
                result.setMessage("");
                return result;
            }
            // 读取数据
            byte[] buffer = new byte[1024];
            int num = -1;
            // The body is read in 1024-byte chunks, each decoded with the platform default
            // charset.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            StringBuilder sb = new StringBuilder();
            try {
                while ((num = bufferedInputStream.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, num));
                }
            } catch (Exception e) {
                if (DnsDebug.isEnabled()) {
                    Logger.error("HttpDNS", server_url, e);
                }
                result.setExtra(server_url + e.getMessage());
                sb = null;
            } finally {
                try {
                    // The stream is closed and the connection released on both the success and the
                    // failure path, before sb is checked.
                    bufferedInputStream.close();
                } catch (IOException e) {
                    // ignore
                }
                connection.disconnect();
            }
            // sb set to null in the catch is the signal for a read failure.
            if (sb == null) {
                result.setCode(-1004);
                result.setMessage("读取数据出错");
                return result;
            }

            // 解析数据
            ServerResult<DomainInfo> serverResult = DnsResponseParser.parse(sb.toString());
            if (serverResult.getCode() == 0) {
                // 只缓存数据正确的情况
                saveDomainInfo(host, serverResult.getData());
            }
            // 初始化返回结构
            result.setCode(0);
            // The outer code stays 0 because the HTTP exchange worked; the parser's own code is
            // stored separately, so a caller must check both, and the parsed data is still passed
            // through when the server code is nonzero, though then it is not cached.
            result.setServerCode(serverResult.getCode());
            result.setMessage(serverResult.getMessage());
            result.setDomainInfo(serverResult.getData());

        } else {
            connection.disconnect();
            // Non-200 statuses are passed through, e.g. 404 gives code 404 and message "404".
            result.setCode(code);
            result.setMessage("" + code);
        }
        return result;
    }

    /**
     * Always the same instance, since the constructor is private.
     */
    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Passes fixed authorization arguments for every domain and shares the cache with direct
     * fetchDnsSync calls.
     */
    @Override
    public DnsResult resolve(String domain) {
        return fetchDnsSync("", null, null, domain);
    }
}
