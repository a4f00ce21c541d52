package com.valsaro.minebex.netlibrary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A plain HTTP request to any URL (e.g. an image upload), built step by step and sent with
 * {@link NetClient#execute(NetRequest)}. PUT sends the file; UPLOAD posts the body map as a
 * multipart form, File values as file parts; any other type is a GET.
 */
public class NetRequest {

    public enum RequestType {
        GET, POST, PUT, UPLOAD
    }

    private RequestType type = RequestType.GET;
    private String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Map<String, Object> body = new HashMap<>();
    private File file;
    private MediaType contentType;

    public NetRequest type(RequestType type) {
        this.type = type;
        return this;
    }

    public NetRequest url(String url) {
        this.url = url;
        return this;
    }

    public NetRequest addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    public NetRequest body(Map<String, Object> body) {
        this.body = body;
        return this;
    }

    public NetRequest file(File file) {
        this.file = file;
        return this;
    }

    public NetRequest contentType(MediaType contentType) {
        this.contentType = contentType;
        return this;
    }

    /** The okhttp request NetClient sends. */
    public Request buildHttpRequest() {
        Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
        if (type == RequestType.PUT) {
            builder.put(RequestBody.create(contentType, file));
        } else if (type == RequestType.UPLOAD) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : body.entrySet()) {
                Object value = e.getValue();
                if (value instanceof File) {
                    File f = (File) value;
                    form.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f));
                } else if (value != null) {
                    form.addFormDataPart(e.getKey(), String.valueOf(value));
                }
            }
            builder.post(form.build());
        }
        return builder.build();
    }
}
