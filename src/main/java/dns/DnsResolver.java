package dns;

import app.dns.DnsResult;

/**
 * 填充一个Bean      catch(异常 e){  设置bean中的异常 }
 */

public interface DnsResolver {
    DnsResult resolve(String domain);
}
