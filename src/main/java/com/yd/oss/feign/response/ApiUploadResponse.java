/*
 * Transport form of an upload outcome: the generated key, its bucket, size, content type and link.
 */
package com.yd.oss.feign.response;

import lombok.Data;

/**
 * @Title: ApiUploadResponse 上传结果
 */
@Data
public class ApiUploadResponse {

    private String fileKey;

    private String bucket;

    private Long fileSize;

    private String contentType;

    private String url;
}
