/*
 * Applies the outcome of an asynchronous DNS resolution to the shared cache. The constructor takes
 * the cache, policy and resolver from the DnsClient instance for the given context, so each
 * listener acts on that client's state. On success each returned host is stored with a fresh
 * timestamp; under the tolerant policy, hosts without a result and hosts of a failed host-list
 * request are evicted. Whatever the error code, a completion ends the pre-resolve phase when hosts
 * were set for it.
 */
package net.selrenix.core;

import android.content.Context;

import java.util.Map;

public class DnsCompletionListener implements DnsResolver.ResolveCallback {
    public final DnsClient config;
    public final DnsCache cache;
    public final DnsClient.ResolvePolicy policy;
    public final DnsResolver resolver;

    public DnsCompletionListener(Context applicationContext) {
        this.config = DnsClient.getInstance(applicationContext);
        this.cache = this.config.getCache();
        this.policy = this.config.getPolicy();
        this.resolver = this.config.getResolver();
    }

    @Override
    public void onResolveComplete(int errcode,
                                  DnsResolver.ResolveSource source,
                                  Map<String, DnsResolver.ResolveResult> results,
                                  String failedHostsHint) {
        switch (errcode) {
            case 0:
                for (Map.Entry<String, DnsResolver.ResolveResult> entry : results.entrySet()) {
                    String host = entry.getKey();
                    DnsResolver.ResolveResult result = entry.getValue();
                    if (result != null) {
                        DnsCache.DnsRecordBuilder builder = new DnsCache.DnsRecordBuilder();
                        builder.setIps(result.getIps());
                        // Timestamp is kept in whole seconds: 1500 ms since the epoch stores 1.
                        builder.setTimestamp(System.currentTimeMillis() / 1000);
                        builder.setTtl(result.getTtl());
                        builder.setSource(result.getSource());
                        this.cache.put(host, builder);
                    } else {
                        if (this.policy == DnsClient.ResolvePolicy.POLICY_TOLERANT) {
                            this.cache.remove(host);
                        }
                    }
                }
                break;
            case -1:
                // A failed host-list request drops those hosts from the cache under the tolerant policy
                if (source.equals(DnsResolver.ResolveSource.DNLIST_HOSTS) &&
                        this.policy == DnsClient.ResolvePolicy.POLICY_TOLERANT) {
                    // The hint is split on commas with no trimming, so "a.com,b.com" evicts both
                    // hosts, while "a.com, b.com" leaves a leading space on the second name and
                    // misses it.
                    String[] hosts = failedHostsHint.split(",");
                    for (String host : hosts) {
                        this.cache.remove(host);
                    }
                }
                break;
            default:
                Logger.logVerbose("Internal error: async httpdns resolve completion get error ret(%d)", errcode);
        }
        // Runs after every error code, so a failed resolve still ends pre-resolve; the finished
        // check keeps this to the first completion.
        if (this.config.getPreResolveHostCount() > 0 && !resolver.isPreResolveFinished()) {
            resolver.setPreResolveFinished(true);
            Logger.logVerbose("preResolve has finished");
        }
    }
}
