/*
 * Service-side object metadata read back from the store, with size in bytes and the store's ETag.
 */
package com.yd.oss.service.dto;

import java.util.Date;

import lombok.Data;

/**
 * @Title: FileMetadata 文件元数据
 */
@Data
public class FileMetadata {

    private String fileKey;

    private Long fileSize;

    private String contentType;

    private Date lastModified;

    private String eTag;
}
