// Stand-in for the Tencent COS SDK: the account keys that sign each request.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    public final String secretId;
    public final String secretKey;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
    }
}
