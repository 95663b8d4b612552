package com.bratelor.verifylib;

import android.net.Uri;

public class Verify {

    static {
        System.loadLibrary("dls-verify-lib"); 
    }

    public static String mapUrlConvert(String url) {
        Uri uri = Uri.parse(url);
        String server, uri_path, param;
        server = uri.getScheme() +"://"+ uri.getAuthority();
        uri_path = uri.getPath();
        // Strips one leading slash, e.g. "/a/b.png" becomes "a/b.png".
        if (uri_path.startsWith("/")) {
            uri_path = uri_path.substring(1);
        }
        param = uri.getQuery();
        return createTimestampAntiLeechURL(server, uri_path, param);
    }

    static native String createTimestampAntiLeechURL(String svr, String uri, String query);

    public static native String verify(String url);


}
