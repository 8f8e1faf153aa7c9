// Stand-in for the Tencent COS SDK: uploads by an HTTP PUT of the file to the bucket's host
// (https://BUCKET.cos.REGION.myqcloud.com/PATH), signed with the secret id.
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final ShortTimeCredentialProvider credentials;

    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentials) {
        this.config = config;
        this.credentials = credentials;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws IOException {
        String url = (config.https ? "https://" : "http://") + request.bucket + ".cos." + config.region
                + ".myqcloud.com/" + request.cosPath;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        // This stub sends only the secret id as the whole Authorization value and never uses the
        // secret key, unlike the COS SDK, which signs each request with a keyed hash.
        connection.setRequestProperty("Authorization", "q-ak=" + credentials.secretId);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(Files.readAllBytes(Paths.get(request.srcPath)));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != 200) throw new IOException("COS upload refused: HTTP " + code);
        PutObjectResult result = new PutObjectResult();
        result.httpCode = code;
        result.accessUrl = url;
        return result;
    }
}
