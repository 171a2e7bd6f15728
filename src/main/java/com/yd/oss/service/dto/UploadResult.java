/*
 * Service-side upload summary, whose fields that match FileMetadata are filled by property copy.
 */
package com.yd.oss.service.dto;

import lombok.Data;

/**
 * @Title: UploadResult 上传结果
 */
@Data
public class UploadResult {

    private String fileKey;

    private String bucket;

    private Long fileSize;

    private String contentType;

    private String url;
}
