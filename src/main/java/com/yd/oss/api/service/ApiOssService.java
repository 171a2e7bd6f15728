/*
 * Declares the OSS file operations behind the HTTP controller: upload, streamed download, delete,
 * expiring URL, existence check, metadata and provider switching. Most methods take an optional
 * provider to switch to before acting, and return a Result wrapper; downloadFile instead writes to
 * the servlet response.
 */
package com.yd.oss.api.service;

import com.yd.common.result.Result;
import com.yd.oss.feign.response.ApiFileMetadataResponse;
import com.yd.oss.feign.response.ApiUploadResponse;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * @Title: ApiOssService
 */

public interface ApiOssService {

    Result<ApiUploadResponse> uploadFile(MultipartFile file,
                                         String bucket,
                                         String provider,
                                         String uploadUser);

    /**
     * Returns nothing because the file goes straight into the given response, so failures cannot
     * be reported through a Result.
     */
    void downloadFile(String fileKey,
                      String bucket,
                      String provider,
                      HttpServletResponse response);

    Result<Boolean> deleteFile(String fileKey,
                               String bucket,
                               String provider,
                               String operator);

    Result<String> getFileUrl(String fileKey,
                              String bucket,
                              String provider,
                              Long expirySeconds);

    Result<Boolean> switchProvider(String providerName);

    Result<Boolean> doesFileExist(String fileKey,
                                  String bucket,
                                  String provider);

    Result<ApiFileMetadataResponse> getFileMetadata(String fileKey,
                                  String bucket,
                                  String provider);
}
