/*
 * Adapts ApiOssService onto OssService. Each method switches the provider when given a non-blank
 * name, calls the matching OssService operation, and turns its value or exception into a Result.
 * Upload and metadata copy the returned object into the API response by matching property names.
 * Download streams straight into the HTTP response and, having no Result to return, rethrows I/O
 * failures as unchecked exceptions.
 */
package com.yd.oss.api.service.impl;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.yd.common.result.Result;
import com.yd.oss.api.service.ApiOssService;
import com.yd.oss.feign.response.ApiFileMetadataResponse;
import com.yd.oss.feign.response.ApiUploadResponse;
import com.yd.oss.service.dto.FileMetadata;
import com.yd.oss.service.dto.UploadResult;
import com.yd.oss.service.service.OssService;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Title: ApiOssServiceImpl
 */
@Service
public class ApiOssServiceImpl implements ApiOssService {

    private static final Logger log = LoggerFactory.getLogger(ApiOssServiceImpl.class);

    @Autowired
    private OssService ossService;

    @Override
    public Result<ApiUploadResponse> uploadFile(MultipartFile file, String bucket, String provider, String uploadUser) {
        ApiUploadResponse response = new ApiUploadResponse();
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                // The switch runs before the operation below. A blank or null provider, such as
                // the empty string the controller passes, leaves the current provider in place.
                ossService.switchProvider(provider);
            }

            // 上传文件
            String fileKey = ossService.uploadFile(file.getInputStream(), file.getOriginalFilename(), bucket, uploadUser);
            // Looks up the result for the key just stored, passing a one-hour Duration.
            UploadResult result = ossService.getUploadResult(fileKey, Duration.ofHours(1));
            // Only properties whose names and types match between UploadResult and
            // ApiUploadResponse are copied; the rest keep their defaults.
            BeanUtils.copyProperties(result, response);
            return Result.success(response);
        } catch (IOException e) {
            log.error("文件上传失败", e);
            return Result.fail("文件上传失败");
        }
    }

    @Override
    public void downloadFile(String fileKey, String bucket, String provider, HttpServletResponse response) {
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                ossService.switchProvider(provider);
            }

            // 下载文件
            try (InputStream inputStream = ossService.downloadFile(fileKey, bucket)) {
                // 设置响应头
                response.setContentType("application/octet-stream");
                response.setHeader("Content-Disposition", "attachment; filename=\"" + fileKey + "\"");
                // 写入响应流
                IOUtils.copy(inputStream, response.getOutputStream());
                response.flushBuffer();
            }
        } catch (IOException e) {
            log.error("文件下载失败: {}", fileKey, e);
            // Wrapped as an unchecked exception because the method is void and the response may
            // already be partly written, so no Result can be returned.
            throw new RuntimeException("文件下载失败: " + fileKey, e);
        }
    }

    @Override
    public Result<Boolean> deleteFile(String fileKey, String bucket, String provider, String operator) {
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                ossService.switchProvider(provider);
            }
            boolean result = ossService.deleteFile(fileKey, bucket, operator);
            return Result.success(result);
        } catch (Exception e) {
            log.error("文件删除失败: {}", fileKey, e);
            // Unlike upload, every exception is caught here, and its message is added to the
            // failure text.
            return Result.fail("文件删除失败: " + e.getMessage());
        }
    }

    @Override
    public Result<String> getFileUrl(String fileKey, String bucket, String provider, Long expirySeconds) {
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                ossService.switchProvider(provider);
            }
            // Duration.ofSeconds unboxes expirySeconds, so a null value throws and is returned as
            // a failed Result; for example, 600 gives a ten-minute Duration.
            String url = ossService.getFileUrl(fileKey, bucket, Duration.ofSeconds(expirySeconds));
            return Result.success(url);
        } catch (Exception e) {
            log.error("获取文件URL失败: {}", fileKey, e);
            return Result.fail("获取文件URL失败: " + e.getMessage());
        }
    }

    @Override
    public Result<Boolean> switchProvider(String providerName) {
        try {
            // The name is passed on without a blank check, and any exception it raises becomes a
            // failed Result instead of true.
            ossService.switchProvider(providerName);
            return Result.success(true);
        } catch (Exception e) {
            log.error("切换OSS提供商失败: {}", providerName, e);
            return Result.fail("切换OSS提供商失败: " + e.getMessage());
        }
    }

    @Override
    public Result<Boolean> doesFileExist(String fileKey, String bucket, String provider) {
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                ossService.switchProvider(provider);
            }

            boolean exists = ossService.doesFileExist(fileKey, bucket);
            return Result.success(exists);
        } catch (Exception e) {
            log.error("检查文件存在失败: {}", fileKey, e);
            return Result.fail("检查文件存在失败: " + e.getMessage());
        }
    }

    @Override
    public Result<ApiFileMetadataResponse> getFileMetadata(String fileKey, String bucket, String provider) {
        // Created before the try so the copy below has a target; on failure it is dropped and only
        // the error message is returned.
        ApiFileMetadataResponse response = new ApiFileMetadataResponse();
        try {
            // 切换提供商
            if (StringUtils.isNotBlank(provider)) {
                ossService.switchProvider(provider);
            }

            FileMetadata fileMetadata = ossService.getFileMetadata(fileKey, bucket);
            // A null fileMetadata makes copyProperties throw, and the catch reports that as a
            // failed Result.
            BeanUtils.copyProperties(fileMetadata, response);
            return Result.success(response);
        } catch (Exception e) {
            log.error("获取文件元数据失败: {}", fileKey, e);
            return Result.fail("获取文件元数据失败: " + e.getMessage());
        }
    }
}
