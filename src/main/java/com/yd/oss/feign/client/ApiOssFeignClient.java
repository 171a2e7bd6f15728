/*
 * Declares the HTTP contract for the OSS operations: each method maps one path and passes its
 * arguments as request parameters. Every answer comes wrapped in a Result whose data field holds
 * the typed payload.
 */
package com.yd.oss.feign.client;

import com.yd.common.result.Result;
import com.yd.oss.feign.response.ApiFileMetadataResponse;
import com.yd.oss.feign.response.ApiUploadResponse;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Title: ApiOssFeignClient OSS 接口
 */
public interface ApiOssFeignClient {

    @PostMapping("/upload")
    Result<ApiUploadResponse> uploadFile(@RequestParam MultipartFile file);

    /**
     * Declared with a raw Result, so callers get no typed data from this call.
     */
    @GetMapping("/download")
    Result downloadFile(@RequestParam String fileKey);

    @DeleteMapping("/delete")
    Result<Boolean> deleteFile(@RequestParam String fileKey);

    /**
     * expirySeconds sets how long the returned link stays valid, counted from the time of the
     * call.
     */
    @GetMapping("/url")
    Result<String> getFileUrl(@RequestParam String fileKey, @RequestParam Long expirySeconds);

    @PostMapping("/switchProvider")
    Result<Boolean> switchProvider(@RequestParam String providerName);

    @GetMapping("/exists")
    Result<Boolean> doesFileExist(@RequestParam String fileKey);

    @GetMapping("/metadata")
    Result<ApiFileMetadataResponse> getFileMetadata(@RequestParam String fileKey);
}
