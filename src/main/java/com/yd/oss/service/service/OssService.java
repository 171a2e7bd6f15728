/*
 * Contract for object storage keyed by a generated file key, with one active provider that can be
 * switched at runtime. Buckets are chosen per call, and in the shown implementation a null or
 * blank bucket falls back to the active provider's bucket.
 */
package com.yd.oss.service.service;

import com.yd.oss.service.dto.FileMetadata;
import com.yd.oss.service.dto.UploadResult;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * @Title: OssService 对象存储服务
 */
public interface OssService {

    void switchProvider(String providerName);

    String uploadFile(InputStream inputStream, String originalFilename, String bucket, String uploadUser) throws IOException;

    UploadResult getUploadResult(String fileKey, Duration expiry);

    InputStream downloadFile(String fileKey, String bucket);

    boolean deleteFile(String fileKey, String bucket, String operator);

    String getFileUrl(String fileKey, String bucket, Duration expiry);

    boolean doesFileExist(String fileKey, String bucket);

    FileMetadata getFileMetadata(String fileKey, String bucket);
}
