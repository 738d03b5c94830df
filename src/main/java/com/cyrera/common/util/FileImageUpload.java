package com.cyrera.common.util;

import com.gallador.util.ImageUploadUtil;
import com.welletix.jkysbase.BaseCommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture of a post or a feedback to the circles' server; answers its JSON reply (ok, url), or null.
 */
public class FileImageUpload {

    public static String upLoadImageDynamic(int type, File file, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("uid", String.valueOf(BaseCommonUtil.getUid()));
        params.put("token", BaseCommonUtil.getToken());
        return ImageUploadUtil.upLoadImage(params, file, "file", url);
    }
}
