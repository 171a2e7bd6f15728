/*
 * Serves the OSS Feign contract over HTTP under /oss by handing each call to ApiOssService,
 * filling the bucket, provider and user arguments with empty strings. Because an empty provider
 * counts as blank, the service never switches provider for these calls, so they run on whichever
 * provider is currently selected; only switchProvider changes it.
 */
package com.yd.oss.api.controller;

import com.yd.common.result.Result;
import com.yd.oss.api.service.ApiOssService;
import com.yd.oss.feign.client.ApiOssFeignClient;
import com.yd.oss.feign.response.ApiFileMetadataResponse;
import com.yd.oss.feign.response.ApiUploadResponse;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Validated
@RestController
@RequestMapping("/oss")
public class ApiOssController implements ApiOssFeignClient {

    @Autowired
    private ApiOssService apiOssService;

    /**
     * Spring injects a proxy that resolves to the current request's response, which downloadFile
     * hands to the service to stream the file into.
     */
    @Autowired
    private HttpServletResponse response;

    @Override
    public Result<ApiUploadResponse> uploadFile(MultipartFile file) {
        return apiOssService.uploadFile(file, "", "", "");
    }

    @Override
    public Result downloadFile(String fileKey) {
        apiOssService.downloadFile(fileKey, "", "", response);
        // 响应体已是文件内容
        return null;
    }

    @Override
    public Result<Boolean> deleteFile(String fileKey) {
        return apiOssService.deleteFile(fileKey, "", "", "");
    }

    @Override
    public Result<String> getFileUrl(String fileKey, Long expirySeconds) {
        // A null expirySeconds is unboxed inside the service and comes back as a failed Result.
        return apiOssService.getFileUrl(fileKey, "", "", expirySeconds);
    }

    @Override
    public Result<Boolean> switchProvider(String providerName) {
        return apiOssService.switchProvider(providerName);
    }

    @Override
    public Result<Boolean> doesFileExist(String fileKey) {
        return apiOssService.doesFileExist(fileKey, "", "");
    }

    @Override
    public Result<ApiFileMetadataResponse> getFileMetadata(String fileKey) {
        return apiOssService.getFileMetadata(fileKey, "", "");
    }
}
