/*
 * Transport form of an object's stored metadata: key, size in bytes, content type, modification
 * time and ETag.
 */
package com.yd.oss.feign.response;

import java.util.Date;

import lombok.Data;

/**
 * @Title: ApiFileMetadataResponse 文件元数据
 */
@Data
public class ApiFileMetadataResponse {

    private String fileKey;

    private Long fileSize;

    private String contentType;

    private Date lastModified;

    private String eTag;
}
